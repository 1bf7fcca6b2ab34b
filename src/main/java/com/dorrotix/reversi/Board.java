package com.dorrotix.reversi;

import java.io.Serializable;

/**
 * The 8x8 squares: -1 black, 1 white, 0 empty. The first index is the horizontal one. The disc and
 * frontier counts are worked out again after every change, and copies take them over.
 */
public class Board implements Serializable {
	private static final int[] DX = { 1, 0, 1, 1, -1, 0, -1, -1 };
	private static final int[] DY = { 0, 1, 1, -1, 0, -1, -1, 1 };

	private int[][] squares = new int[8][8];
	private int blackCount, whiteCount;
	private int blackFrontierCount, whiteFrontierCount;

	public Board() {
	}

	public Board(Board board) {
		for (int i = 0; i < 8; i++)
			squares[i] = board.squares[i].clone();
		blackCount = board.blackCount;
		whiteCount = board.whiteCount;
		blackFrontierCount = board.blackFrontierCount;
		whiteFrontierCount = board.whiteFrontierCount;
	}

	public void SetForNewGame() {
		squares = new int[8][8];
		squares[3][3] = 1;
		squares[4][4] = 1;
		squares[3][4] = -1;
		squares[4][3] = -1;
		UpdateCounts();
	}

	public int GetSquareContents(int row, int col) {
		return squares[row][col];
	}

	private boolean OnBoard(int row, int col) {
		return row >= 0 && row < 8 && col >= 0 && col < 8;
	}

	/**
	 * The number of opponent discs that a disc of color on (row, col) outflanks along direction d.
	 */
	private int Outflanked(int color, int row, int col, int d) {
		int x = row + DX[d], y = col + DY[d], n = 0;
		while (OnBoard(x, y) && squares[x][y] == -color) {
			x += DX[d];
			y += DY[d];
			n++;
		}
		return OnBoard(x, y) && squares[x][y] == color ? n : 0;
	}

	public boolean IsValidMove(int color, int row, int col) {
		if (squares[row][col] != 0)
			return false;
		for (int d = 0; d < 8; d++)
			if (Outflanked(color, row, col, d) > 0)
				return true;
		return false;
	}

	public int GetValidMoveCount(int color) {
		int n = 0;
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				if (IsValidMove(color, i, j))
					n++;
		return n;
	}

	public boolean HasAnyValidMove(int color) {
		return GetValidMoveCount(color) > 0;
	}

	public void MakeMove(int color, int row, int col) {
		squares[row][col] = color;
		for (int d = 0; d < 8; d++) {
			int n = Outflanked(color, row, col, d);
			for (int k = 1; k <= n; k++)
				squares[row + k * DX[d]][col + k * DY[d]] = color;
		}
		UpdateCounts();
	}

	private void UpdateCounts() {
		blackCount = whiteCount = blackFrontierCount = whiteFrontierCount = 0;
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++) {
				int color = squares[i][j];
				if (color == 0)
					continue;
				boolean frontier = false;
				for (int d = 0; d < 8; d++)
					if (OnBoard(i + DX[d], j + DY[d]) && squares[i + DX[d]][j + DY[d]] == 0)
						frontier = true;
				if (color == -1) {
					blackCount++;
					if (frontier)
						blackFrontierCount++;
				} else {
					whiteCount++;
					if (frontier)
						whiteFrontierCount++;
				}
			}
	}

	/**
	 * A disc is safe when, on each of its four lines, the line is full or a neighbour on it is off
	 * the board or a safe disc of the same colour. Repeated until no more discs become safe. Only
	 * the search's leaves ask, so it is worked out on demand.
	 */
	private int SafeCount(int color) {
		boolean[][] safe = new boolean[8][8];
		int n = 0;
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 8; j++)
					if (squares[i][j] == color && !safe[i][j] && IsSafe(safe, i, j)) {
						safe[i][j] = true;
						changed = true;
						n++;
					}
		}
		return n;
	}

	private boolean IsSafe(boolean[][] safe, int row, int col) {
		// Directions d and d + 4 are the two halves of one line.
		for (int d = 0; d < 4; d++)
			if (!IsLineFull(row, col, d) && !IsAnchored(safe, row, col, d)
					&& !IsAnchored(safe, row, col, d + 4))
				return false;
		return true;
	}

	private boolean IsAnchored(boolean[][] safe, int row, int col, int d) {
		int x = row + DX[d], y = col + DY[d];
		return !OnBoard(x, y) || safe[x][y] && squares[x][y] == squares[row][col];
	}

	private boolean IsLineFull(int row, int col, int d) {
		for (int dir = d; dir < 8; dir += 4)
			for (int x = row + DX[dir], y = col + DY[dir]; OnBoard(x, y); x += DX[dir], y += DY[dir])
				if (squares[x][y] == 0)
					return false;
		return true;
	}

	public int getBlackCount() {
		return blackCount;
	}

	public int getWhiteCount() {
		return whiteCount;
	}

	public int getBlackFrontierCount() {
		return blackFrontierCount;
	}

	public int getWhiteFrontierCount() {
		return whiteFrontierCount;
	}

	public int getBlackSafeCount() {
		return SafeCount(-1);
	}

	public int getWhiteSafeCount() {
		return SafeCount(1);
	}
}
