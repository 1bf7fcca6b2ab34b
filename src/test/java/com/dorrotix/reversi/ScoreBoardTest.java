package com.dorrotix.reversi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Results count for the user, on the game's level, only when exactly one side is the computer.
 */
public class ScoreBoardTest {
	private static String counts(ScoreData data) {
		return data.wins + " " + data.draws + " " + data.loses;
	}

	@Test
	public void resultsCountForTheUser() {
		ScoreBoard board = new ScoreBoard();
		board.update(GameView.EXPERT, 40, 24, 1, -1); // computer white, black wins
		board.update(GameView.EXPERT, 24, 40, 1, -1);
		board.update(GameView.EXPERT, 32, 32, 1, -1);
		board.update(GameView.MASTER, 24, 40, -1, 1); // computer black, white wins
		board.update(GameView.MASTER, 40, 24, -1, 1);
		board.update(GameView.MASTER, 40, 24, -1, 1);
		board.update(GameView.BEGINNER, 40, 24, 0, 0); // both sides or neither the computer
		assertEquals("1 1 1", counts(board.getScores().get(GameView.EXPERT)));
		assertEquals("1 0 2", counts(board.getScores().get(GameView.MASTER)));
		assertEquals("0 0 0", counts(board.getScores().get(GameView.BEGINNER)));
	}
}
