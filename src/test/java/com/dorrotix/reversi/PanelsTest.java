/*
 * Exercises the options panel, the scoreboard, the help dialog and the saved game through the
 * running app, using Play to click, press back and answer dialogs. Play.restart tears the activity
 * down and launches again with the records' static fields cleared, so whatever shows after a
 * restart was read back from the files. Each test checks the panels' visibility as it moves
 * between them.
 */
package com.dorrotix.reversi;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The options panel, the scoreboard, help and the saved game, through Reversi and across
 * restarts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {
	private static int visibility(Play p, int id) {
		return p.activity.findViewById(id).getVisibility();
	}

	private static boolean checked(Play p, int id) {
		return ((CompoundButton) p.activity.findViewById(id)).isChecked();
	}

	@Test
	public void optionsSaveOrCancelAndOutliveARestart() throws Exception {
		Play p = new Play();
		p.click(R.id.btnOptions);
		assertEquals(View.VISIBLE, visibility(p, R.id.layoutOptions));
		assertEquals(View.INVISIBLE, visibility(p, R.id.layoutGame));
		assertTrue(checked(p, R.id.chkAnimate));
		// Animation off and Master chosen, both kept by Save.
		p.click(R.id.chkAnimate);
		((Spinner) p.activity.findViewById(R.id.spinnerDifficulty)).setSelection(GameView.MASTER);
		p.click(R.id.btnSave);
		assertEquals(View.GONE, visibility(p, R.id.layoutOptions));
		assertEquals(View.VISIBLE, visibility(p, R.id.layoutGame));
		p.click(R.id.btnOptions);
		// This second change is cancelled, so animation stays off.
		p.click(R.id.chkAnimate);
		p.click(R.id.btnCancel);
		p.click(R.id.btnOptions);
		// Back leaves the panel without saving this choice, and after the restart black is still
		// the user.
		p.click(R.id.radio_b_computer);
		p.back();
		assertEquals(View.GONE, visibility(p, R.id.layoutOptions));
		p = p.restart();
		p.click(R.id.btnOptions);
		assertFalse(checked(p, R.id.chkAnimate));
		assertTrue(checked(p, R.id.radio_b_user));
		assertEquals(GameView.MASTER, ((Spinner) p.activity.findViewById(R.id.spinnerDifficulty)).getSelectedItemPosition());
	}

	@Test
	public void scoreboardShowsResetsAndOutlivesARestart() throws Exception {
		Play p = new Play();
		p.playShortGameToItsLastMove();
		p.options(R.id.radio_w_computer);
		// The closing (0,4) wins the game for black, the user, with the computer on white, so it
		// counts as a Beginner win.
		p.play("04");
		p = p.restart();
		p.click(R.id.btnOptions);
		p.click(R.id.btnScoreboard);
		assertEquals(View.VISIBLE, visibility(p, R.id.layoutScore));
		TableLayout table = p.activity.findViewById(R.id.tableScore);
		// Row 1 is Beginner, holding the win recorded before the restart.
		assertEquals(6, table.getChildCount());
		TableRow beginner = (TableRow) table.getChildAt(1);
		String[] cells = { "Beginner", "1", "0", "0" };
		for (int i = 0; i < 4; i++)
			assertEquals(cells[i], ((TextView) beginner.getChildAt(i)).getText().toString());
		p.click(R.id.btnResetScore);
		assertEquals("Are you sure reset the scoreboard?", shadowOf(p.dialog()).getMessage().toString());
		// Confirming the reset rebuilds the table with the same six rows, and Beginner's win count
		// is now 0.
		p.answer(BUTTON_POSITIVE);
		assertEquals(6, table.getChildCount());
		assertEquals("0", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
		// Back from the scoreboard returns to the options panel, not to the game.
		p.back();
		assertEquals(View.GONE, visibility(p, R.id.layoutScore));
		assertEquals(View.VISIBLE, visibility(p, R.id.layoutOptions));
		p.click(R.id.btnScoreboard);
		p.click(R.id.btnBackToOptions);
		assertEquals(View.GONE, visibility(p, R.id.layoutScore));
	}

	@Test
	public void helpOpensAndCloses() throws Exception {
		Play p = new Play();
		p.click(R.id.btnHelp);
		assertTrue(p.dialog().isShowing());
		// The help text is shown as the dialog's view, and its positive button dismisses the
		// dialog.
		assertTrue(shadowOf(p.dialog()).getView() instanceof TextView);
		p.answer(BUTTON_POSITIVE);
		assertFalse(p.dialog().isShowing());
	}

	/**
	 * Black's first move, the back key, Save, and a new launch.
	 */
	private static Play moveSaveAndRestart(Play p) throws Exception {
		p.touch(2, 3);
		p.waitForTurn();
		p.back();
		assertEquals("Do you want to save this game?", shadowOf(p.dialog()).getMessage().toString());
		p.answer(BUTTON_POSITIVE);
		// Answering Save ends the activity, and the game is kept for the next launch.
		assertTrue(p.activity.isFinishing());
		return p.restart();
	}

	@Test
	public void savedGameContinuesAtTheNextStartAndExitClearsIt() throws Exception {
		Play p = moveSaveAndRestart(new Play());
		// The saved game is offered at the next launch.
		assertEquals("Continue a saved game?", shadowOf(p.dialog()).getMessage().toString());
		p.answer(BUTTON_POSITIVE);
		// Six discs: the restored game is the position after black's move and the computer's
		// reply.
		assertEquals(6, Integer.parseInt(p.text(R.id.txtBlackCount)) + Integer.parseInt(p.text(R.id.txtWhiteCount)));
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		// Touches squares in turn until one is a valid move, which takes the player out of
		// INPLAYERMOVE and changes the game.
		for (int i = 0; i < 64 && p.game.gameState == GameView.INPLAYERMOVE; i++)
			p.touch(i % 8, i / 8); // the first valid move changes the game
		p.back();
		// Declining to save on exit also drops the earlier save, so the next launch asks nothing.
		p.answer(BUTTON_NEGATIVE);
		assertTrue(p.activity.isFinishing());
		p = p.restart();
		assertFalse(p.dialog().isShowing());
	}

	@Test
	public void noAtTheStartClearsTheSavedGame() throws Exception {
		Play p = moveSaveAndRestart(new Play());
		// Declining to continue starts a fresh game, 2 to 2, and the second restart shows that the
		// save is gone too.
		p.answer(BUTTON_NEGATIVE);
		assertEquals("2", p.text(R.id.txtBlackCount));
		assertEquals("Your turn...", p.text(R.id.txtTurn));
		p = p.restart();
		assertFalse(p.dialog().isShowing());
	}
}
