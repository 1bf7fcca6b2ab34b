/*
 * Launches the app as Android does, draws its whole window into a bitmap and writes it as a PNG.
 * It then checks the starting position in that same bitmap and reads the disc counts from the
 * labels.
 */
package com.dorrotix.reversi;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches Reversi as Android does and writes what the screen shows to
 * target/reversi.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void startShowsTheStartingPosition() throws Exception {
		Reversi activity = Robolectric.buildActivity(Reversi.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// FileOutputStream replaces any earlier picture at this path on each run.
		try (FileOutputStream out = new FileOutputStream("target/reversi.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The four centre discs, read off the screen: white on (3,3) and (4,4), black on (3,4) and (4,3).
		int[] at = new int[2];
		// The shot covers the whole window, so the board view's offset in it is added to each
		// square's board-relative centre.
		activity.findViewById(R.id.gameView).getLocationInWindow(at);
		int size = Piece.PieceSize;
		int[][] discs = { { 3, 3, 0xFFFFFFFF }, { 4, 4, 0xFFFFFFFF }, { 3, 4, 0xFF000000 }, { 4, 3, 0xFF000000 } };
		for (int[] d : discs)
			assertEquals(d[2], shot.getPixel(at[0] + d[0] * size + size / 2, at[1] + d[1] * size + size / 2));
		assertEquals("2", ((TextView) activity.findViewById(R.id.txtBlackCount)).getText().toString());
		assertEquals("2", ((TextView) activity.findViewById(R.id.txtWhiteCount)).getText().toString());
	}
}
