package com.dorrotix.reversi;

import android.graphics.Rect;

/**
 * The drawing state of one square, row and col counted from 1. A flip runs through the 5 frames of
 * a flip sheet, one per animation tick; frame 0 is the disc at rest.
 */
public class Piece {
	private static final int FRAMES = 5;
	/**
	 * PieceSize is the square on the board, srcSize a frame of the sheet. Both are set by Reversi
	 * before the board view is built.
	 */
	public static int PieceSize;
	public static int srcSize;
	/**
	 * The number of discs still flipping.
	 */
	public static int rotateCount = 0;

	public int Contents;
	public int PreviewContents;
	public boolean isFlip;
	public boolean isValid;
	public Rect srcRect = new Rect();
	public Rect dstRect;
	private int frame;

	public Piece(int row, int col) {
		dstRect = new Rect((row - 1) * PieceSize, (col - 1) * PieceSize, row * PieceSize, col * PieceSize);
		setFrame(0);
	}

	private void setFrame(int frame) {
		this.frame = frame;
		srcRect.set(frame * srcSize, 0, (frame + 1) * srcSize, srcSize);
	}

	public void setFlip() {
		rotateCount++;
		isFlip = true;
		setFrame(0);
	}

	public void update() {
		if (frame < FRAMES - 1)
			setFrame(frame + 1);
		else {
			reset();
			rotateCount--;
		}
	}

	public void reset() {
		isFlip = false;
		setFrame(0);
	}
}
