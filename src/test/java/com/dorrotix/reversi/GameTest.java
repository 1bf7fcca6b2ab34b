/*
 * Drives the whole app under Robolectric through Play, touching squares and clicking buttons, then
 * checks the drawn board pixels, the count and turn labels and the score statistics. Each test
 * builds its own Play, whose constructor clears the records' static fields before launching. The
 * computer searches on its own thread, so tests poll with waitFor or waitForTurn, which run the
 * main looper, before reading the screen. By default the user plays black and the computer white,
 * at Beginner.
 */
package com.dorrotix.reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's jobs on the board, played through Reversi; by default the user plays black and the
 * computer white.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	@Test
	public void newGameSetsTheStartPosition() throws Exception {
		Play p = new Play();
		// Black's (2,3) and the computer's reply change the board first, so the later asserts show
		// that New Game brought back the start.
		p.touch(2, 3);
		p.waitForTurn();
		p.click(R.id.btnNewGame);
		assertEquals("2", p.text(R.id.txtBlackCount));
		assertEquals("2", p.text(R.id.txtWhiteCount));
		assertEquals(0, p.disc(2, 3));
		assertEquals(1, p.disc(3, 3));
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		assertFalse(p.activity.findViewById(R.id.btnUndo).isEnabled());
	}

	@Test
	public void humanMoveFlipsWhatItOutflanks() throws Exception {
		Play p = new Play();
		p.options(R.id.chkAnimate); // without the animation the move completes at once
		p.touch(0, 0); // no valid move there: nothing happens
		assertEquals(0, p.disc(0, 0));
		assertEquals("2", p.text(R.id.txtBlackCount));
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		p.touch(2, 3);
		// Placing on (2,3) flips the white (3,3) that lies between it and black's (4,3): 2 + 1
		// placed + 1 flipped = 4 black, 2 - 1 = 1 white.
		assertEquals("4", p.text(R.id.txtBlackCount));
		assertEquals("1", p.text(R.id.txtWhiteCount));
		assertEquals(-1, p.disc(2, 3));
		assertEquals(-1, p.disc(3, 3));
		assertEquals(1, p.disc(4, 4));
		// Read with no wait after the touch, so this is the label set by the human move itself.
		assertEquals("Computer turn...", p.text(R.id.txtTurn));
	}

	@Test
	public void computerRepliesWithAFramedMove() throws Exception {
		Play p = new Play();
		p.touch(2, 3);
		p.waitForTurn();
		ProgressBar bar = p.activity.findViewById(R.id.progressComputer);
		assertEquals(3, bar.getMax()); // one tick for each of white's three replies
		assertEquals(3, bar.getProgress());
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		// A move adds exactly one disc and flips only change colours, so two moves from the 4
		// start discs always give 6.
		assertEquals(6, Integer.parseInt(p.text(R.id.txtBlackCount)) + Integer.parseInt(p.text(R.id.txtWhiteCount)));
		// These are white's only legal replies after (2,3), each closing on white's (4,4); exactly
		// one of them must now hold white.
		int[][] replies = { { 2, 2 }, { 4, 2 }, { 2, 4 } };
		int played = 0;
		for (int[] r : replies)
			if (p.disc(r[0], r[1]) == 1) {
				played++;
				// the yellow frame on the square's left edge
				int edge = p.pixel(r[0] * Piece.PieceSize, r[1] * Piece.PieceSize + Piece.PieceSize / 2);
				assertTrue(Color.red(edge) > 100 && Color.blue(edge) < 100);
			}
		assertEquals(1, played);
	}

	@Test
	public void computerPlaysBothSidesToTheEndAtMaster() throws Exception {
		Play p = new Play();
		p.click(R.id.btnOptions);
		// The computer already plays white by default, so this puts it on both sides.
		p.click(R.id.radio_b_computer);
		p.click(R.id.chkAnimate);
		((Spinner) p.activity.findViewById(R.id.spinnerDifficulty)).setSelection(GameView.MASTER);
		p.click(R.id.btnSave);
		p.click(R.id.btnResume); // a change of players holds the computer until Resume
		// With no person to move, the game runs to its end unattended; waitFor allows up to 60
		// seconds.
		p.waitFor(() -> p.game.gameState == GameView.GAMEOVER);
		int black = Integer.parseInt(p.text(R.id.txtBlackCount)), white = Integer.parseInt(p.text(R.id.txtWhiteCount));
		// The turn label carries the result, which must agree with the final counts.
		assertEquals(black > white ? "Black wins." : white > black ? "White wins." : "Draw.", p.text(R.id.txtTurn));
		ScoreData master = p.game.statistics.getScores().get(GameView.MASTER);
		assertEquals(0, master.wins + master.draws + master.loses); // no count with the computer on both sides
	}

	@Test
	public void flipsRunThroughTheFrames() throws Exception {
		Play p = new Play();
		// With a person on white as well, no computer move follows, so only the flip animation is
		// watched.
		p.options(R.id.radio_w_user);
		p.touch(2, 3);
		List<Integer> shown = new ArrayList<Integer>();
		// Samples the centre of (3,3), the disc that black's move flips, every 10 ms of looper
		// time while the move animates, keeping a colour only when it differs from the last one;
		// the 100-sample cap ends the loop if the state never changes.
		for (int i = 0; i < 100 && p.game.gameState == GameView.INMOVEANIMATION; i++) {
			int centre = p.pixel(3 * Piece.PieceSize + Piece.PieceSize / 2, 3 * Piece.PieceSize + Piece.PieceSize / 2);
			if (shown.isEmpty() || shown.get(shown.size() - 1) != centre)
				shown.add(centre);
			p.idleFor(10);
		}
		// Five distinct colours, from the white disc at rest to black, one per frame of Piece's
		// five-frame flip.
		assertEquals(Arrays.asList(0xFFFFFFFF, 0xFFBFBFBF, 0xFF808080, 0xFF404040, 0xFF000000), shown);
		assertEquals("White turn...", p.text(R.id.txtTurn));
	}

	@Test
	public void validMovesAreHighlightedUntilTheOptionIsOff() throws Exception {
		Play p = new Play();
		// Samples 20 pixels in from the top-left corner of (2,3), a valid opening move for black;
		// (5,4) is another and must match, while (0,0), not valid, shows the plain board colour.
		int highlight = p.pixel(2 * Piece.PieceSize + 20, 3 * Piece.PieceSize + 20);
		assertEquals(Color.rgb(230, 220, 90), highlight);
		assertEquals(highlight, p.pixel(5 * Piece.PieceSize + 20, 4 * Piece.PieceSize + 20));
		assertEquals(Color.rgb(40, 152, 40), p.pixel(20, 20));
		p.options(R.id.chkValidMove);
		assertEquals(Color.rgb(40, 152, 40), p.pixel(2 * Piece.PieceSize + 20, 3 * Piece.PieceSize + 20));
	}

	@Test
	public void passThenGameEndCountsAndUndoRevertsTheScore() throws Exception {
		Play p = new Play();
		p.playShortGameToItsLastMove();
		// Black's (3,6) left white with no move, so the turn passes back to black and a toast says
		// so.
		assertEquals("No valid move, \nBlack turn again.", ShadowToast.getTextOfLatestToast());
		assertEquals("Black turn...", p.text(R.id.txtTurn));
		// With the computer on white alone, the result counts for the user on Beginner.
		p.options(R.id.radio_w_computer);
		p.play("04");
		assertEquals("Black wins.", p.text(R.id.txtTurn));
		assertEquals(1, p.game.statistics.getScores().get(0).wins);
		p.click(R.id.btnUndo);
		// Undoing the final move also takes the win back off the scoreboard.
		assertEquals(0, p.game.statistics.getScores().get(0).wins);
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		// Before (0,4) black had 16 discs and white 1; the move's 18 to 0 is 16 + 1 placed + 1
		// flipped.
		assertEquals("16", p.text(R.id.txtBlackCount));
	}

	@Test
	public void undoRedoAndResume() throws Exception {
		Play p = new Play();
		p.touch(2, 3);
		p.waitForTurn();
		// Undo steps back over the computer's reply alone, to the position just after black's
		// (2,3).
		p.click(R.id.btnUndo);
		// back to the computer's turn, held until Resume
		assertEquals("4", p.text(R.id.txtBlackCount));
		assertEquals("Computer turn...", p.text(R.id.txtTurn));
		assertTrue(p.activity.findViewById(R.id.btnResume).isEnabled());
		assertTrue(p.activity.findViewById(R.id.btnRedo).isEnabled());
		p.click(R.id.btnRedo);
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		assertFalse(p.activity.findViewById(R.id.btnRedo).isEnabled());
		p.click(R.id.btnUndo);
		// Undo again, then Resume, lets the computer search afresh from that same position.
		p.click(R.id.btnResume);
		p.waitForTurn();
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		assertEquals(6, Integer.parseInt(p.text(R.id.txtBlackCount)) + Integer.parseInt(p.text(R.id.txtWhiteCount)));
	}

	@Test
	public void undoDropsTheComputerMoveAlreadyPosted() throws Exception {
		Play p = new Play();
		p.options(R.id.chkAnimate);
		p.touch(2, 3);
		// Reaches GameView's private computerThread by reflection and joins it, so the search has
		// surely finished before Undo.
		Field search = GameView.class.getDeclaredField("computerThread");
		search.setAccessible(true);
		((Thread) search.get(p.game)).join(); // white's reply is posted but not yet played
		// Undo runs before the looper does, so it must throw that reply away: the start, 2 to 2,
		// with black to move.
		p.click(R.id.btnUndo);
		assertEquals("2", p.text(R.id.txtBlackCount));
		assertEquals("2", p.text(R.id.txtWhiteCount));
		assertEquals("Your turn...", p.text(R.id.txtTurn));
	}

	@Test
	public void newGameDuringAPassStartsOneSearch() throws Exception {
		Play p = new Play();
		p.options(R.id.radio_w_user);
		p.play("32 22 54 31 30 40 11 13 50 55 66 35");
		p.touch(3, 6); // white has no reply, so black is to move again after 1.5 seconds
		p.waitFor(() -> p.game.gameState == GameView.MOVECOMPLETED);
		// performClick is called directly rather than through Play.click, whose one-second idle
		// per click would let the pass's 1.5-second delay run out before New Game.
		p.activity.findViewById(R.id.btnOptions).performClick();
		p.activity.findViewById(R.id.radio_b_computer).performClick();
		p.activity.findViewById(R.id.btnSave).performClick();
		p.idleFor(500);
		p.activity.findViewById(R.id.btnNewGame).performClick();
		Thread.sleep(2000); // the 1.5 seconds of the pass are over
		p.waitForTurn();
		// 4 to 1 is the start after exactly one black move, with white, now a person, to play.
		assertEquals("4", p.text(R.id.txtBlackCount));
		assertEquals("1", p.text(R.id.txtWhiteCount));
		assertEquals("Your turn...", p.text(R.id.txtTurn));
	}
}
