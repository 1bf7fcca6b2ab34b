/*
 * One scoreboard row: the difficulty it belongs to, its label, and its win, draw and loss counts.
 * The copy constructor serves ScoreBoard's copy.
 */
package com.dorrotix.reversi;

import java.io.Serializable;

public class ScoreData implements Serializable{
	public int difficulty;
	public String name;
	public int wins;
	public int draws;
	public int loses;
	
	public ScoreData(int difficulty,String name){
		this.difficulty=difficulty;
		this.name=name;
		wins=0;
		draws=0;
		loses=0;		
	}
	
	public ScoreData(ScoreData data){
		this.difficulty=data.difficulty;
		this.name=data.name;
		wins=data.wins;
		draws=data.draws;
		loses=data.loses;		
	}
}
