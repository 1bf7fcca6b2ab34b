package com.dorrotix.reversi;

import java.io.Serializable;

/**
 * One entry of the move history: the position and the colour to move in it. The board is copied,
 * since GameView goes on changing its own.
 */
public class MoveRecord implements Serializable {
	public Board board;
	public int currentColor;

	public MoveRecord(Board board, int currentColor) {
		this.board = new Board(board);
		this.currentColor = currentColor;
	}
}
