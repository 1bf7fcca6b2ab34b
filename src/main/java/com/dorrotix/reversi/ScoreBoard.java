package com.dorrotix.reversi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one entry per difficulty, 0 to 4 in order. The scoreboard screen relies on there being
 * exactly five.
 */
public class ScoreBoard implements Serializable {

	private ArrayList<ScoreData> scores=new ArrayList<ScoreData>();
	public ArrayList<ScoreData> getScores(){
		return scores;
	}
	
	public ScoreBoard() {
		scores.add(new ScoreData(GameView.BEGINNER,"Beginner"));
		scores.add(new ScoreData(GameView.INTERMEDIATE,"Intermediate"));
		scores.add(new ScoreData(GameView.ADVANCED,"Advanced"));
		scores.add(new ScoreData(GameView.EXPERT,"Expert"));
		scores.add(new ScoreData(GameView.MASTER,"Master"));
	}
	/**
	 * Copies each entry, so the two boards share no counters.
	 */
	public ScoreBoard(ScoreBoard board) {
		int i=board.scores.size();
		for(int j=0;j<i;j++)
			scores.add(new ScoreData(board.scores.get(j)));
	}

	/**
	 * Updates the score board with the game results
	 * 
	 * @param difficulty
	 *            Difficulty level
	 * @param blackCount
	 *            Black count at the end of the game
	 * @param whiteCount
	 *            White colour count at the end of the game
	 * @param computerColor
	 *            The "color" the computer played
	 * @param userColor
	 *            The "color" the user played
	 */
	public void update(int difficulty, int blackCount, int whiteCount, int computerColor, int userColor) {
		// A game where either color is 0 is not counted.
		if (computerColor == 0 || userColor == 0)
			return;
		ScoreData tempData=null;
		Iterator<ScoreData> iterator=scores.iterator();
		while(iterator.hasNext()){
			ScoreData data=iterator.next();
			if(data.difficulty==difficulty){
				tempData=data;
				break;
			}
		}
		// A difficulty with no entry is ignored.
		if(tempData==null)return;
		
		// If the computer played color 1, a black majority counts as a win. Any other color counts
		// a white majority as a win. Example: computer 1, black 40, white 24 gives a win. Equal
		// counts give a draw.
		if (computerColor == 1) {
			if (blackCount > whiteCount){
				tempData.wins=tempData.wins + 1;
			}
			else if (blackCount < whiteCount){
				tempData.loses=tempData.loses + 1;
			}
			else{
				tempData.draws=tempData.draws + 1;
			}
		} else {
			if (blackCount > whiteCount){
				tempData.loses=tempData.loses + 1;
			}
			else if (blackCount < whiteCount){
				tempData.wins=tempData.wins + 1;
			}
			else{
				tempData.draws=tempData.draws + 1;
			}
		}
	}
}
