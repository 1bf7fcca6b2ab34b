package com.dorrotix.reversi;

import java.io.Serializable;

/**
 * The game's settings. The defaults: valid moves shown, animation on, black first, the user plays
 * black and the computer white, Beginner.
 */
public class Options implements Serializable {
	private boolean validMoves = true;
	private boolean animate = true;
	private int first = -1;
	private boolean computerBlack = false;
	private boolean computerWhite = true;
	private int difficulty = GameView.BEGINNER;

	public boolean ShowValidMoves() {
		return validMoves;
	}

	public void setValidMoves(boolean validMoves) {
		this.validMoves = validMoves;
	}

	public boolean AnimateMoves() {
		return animate;
	}

	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

	/**
	 * -1 when black moves first, 1 when white does.
	 */
	public int FirstMove() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public boolean ComputerPlaysBlack() {
		return computerBlack;
	}

	public void setComputerBlack(boolean computerBlack) {
		this.computerBlack = computerBlack;
	}

	public boolean ComputerPlaysWhite() {
		return computerWhite;
	}

	public void setComputerWhite(boolean computerWhite) {
		this.computerWhite = computerWhite;
	}

	public int Difficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
}
