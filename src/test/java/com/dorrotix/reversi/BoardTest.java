package com.dorrotix.reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that play rests on, on positions reached by moves ("xy", black first, turns passing
 * when a side has no move).
 */
public class BoardTest {
	private static Board play(String moves) {
		Board board = new Board();
		board.SetForNewGame();
		int color = -1;
		for (String m : moves.split(" ")) {
			int x = m.charAt(0) - '0', y = m.charAt(1) - '0';
			if (!board.HasAnyValidMove(color))
				color = -color;
			assertTrue(m, board.IsValidMove(color, x, y));
			board.MakeMove(color, x, y);
			color = -color;
		}
		return board;
	}

	@Test
	public void moveFlipsEveryOutflankedLineAndNoOther() {
		Board board = play("23 22 32");
		board.MakeMove(1, 2, 4);
		assertEquals(1, board.GetSquareContents(3, 4)); // across, up to (4,4)
		assertEquals(1, board.GetSquareContents(2, 3)); // up, to (2,2)
		assertEquals(-1, board.GetSquareContents(3, 3)); // the diagonal ends on an empty square
		assertEquals(-1, board.GetSquareContents(3, 2));
		assertEquals(3, board.getBlackCount());
		assertEquals(5, board.getWhiteCount());
	}

	@Test
	public void aColourWithNoMove() {
		Board board = play("32 22 54 31 30 40 11 13 50 55 66 35 36");
		assertFalse(board.HasAnyValidMove(1));
		assertEquals(0, board.GetValidMoveCount(1));
		assertEquals(1, board.GetValidMoveCount(-1));
		assertFalse(board.IsValidMove(-1, 1, 3)); // an occupied square
		board.MakeMove(-1, 0, 4);
		assertEquals(0, board.getWhiteCount());
		assertFalse(board.HasAnyValidMove(-1));
	}

	@Test
	public void frontierAndSafeDiscs() {
		// Black holds the corner (0,0) and (1,0) beside it; both are closed in by discs.
		Board board = play("23 22 21 11 32 20 00 01 10");
		assertEquals(9, board.getBlackCount());
		assertEquals(4, board.getWhiteCount());
		assertEquals(7, board.getBlackFrontierCount());
		assertEquals(4, board.getWhiteFrontierCount());
		assertEquals(2, board.getBlackSafeCount());
		assertEquals(0, board.getWhiteSafeCount());
	}
}
