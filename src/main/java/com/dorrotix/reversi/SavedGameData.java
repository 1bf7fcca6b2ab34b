/*
 * Holds a game snapshot as one Serializable object that SavedGameRecord writes to and reads from a
 * file: the board, the move count, the move history, and the colours of the last and current
 * mover. Writing it needs Board and MoveRecord to be Serializable too, because every non-transient
 * field is written along with it.
 */
package com.dorrotix.reversi;

import java.io.Serializable;
import java.util.ArrayList;

public class SavedGameData implements Serializable{
	private Board board;	
	private int moveNumber;
	private ArrayList<MoveRecord> moveHistory;
	private int lastMoveColor;
	private int currentColor;
	
	/**
	 * The empty constructor leaves every field null or zero, to be filled through the setters.
	 */
	public SavedGameData(){}
	public SavedGameData(Board board,int moveNumber,ArrayList<MoveRecord> moveHistory,int lastMoveColor,int currentColor){
		this.board=board;
		this.moveNumber=moveNumber;
		this.moveHistory=moveHistory;
		this.lastMoveColor=lastMoveColor;
		this.currentColor=currentColor;
	}
	
	public void setBoard(Board board){
		this.board=board;
	}
	public Board getBoard(){
		return board;
	}
	public void setMoveNumber(int moveNumber){
		this.moveNumber=moveNumber;
	}
	public int getMoveNumber(){
		return moveNumber;
	}
	public void setMoveHistory(ArrayList<MoveRecord> moveHistory){
		this.moveHistory=moveHistory;
	}
	public ArrayList<MoveRecord> getMoveHistory(){
		return moveHistory;
	}
	public void setLastMoveColor(int lastMoveColor){
		this.lastMoveColor=lastMoveColor;
	}
	public int getLastMoveColor(){
		return lastMoveColor;
	}
	public void setCurrentColor(int currentColor){
		this.currentColor=currentColor;
	}
	public int getCurrentColor(){
		return currentColor;
	}
}
