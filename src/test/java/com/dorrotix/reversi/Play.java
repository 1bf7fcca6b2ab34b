package com.dorrotix.reversi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays Reversi as a person would: launches it as Android does, touches the board, clicks the
 * buttons, answers the dialogs and reads the discs off the screen.
 */
class Play {
	final ActivityController<Reversi> controller;
	final Reversi activity;
	final GameView game;

	/**
	 * A launch as after a restart: the records forget what they hold and read their files again.
	 */
	Play() throws Exception {
		for (Class<?> record : new Class<?>[] { DataOptions.class, ScoreRecord.class, SavedGameRecord.class })
			for (Field f : record.getDeclaredFields())
				if (f.getType() != Context.class) {
					f.setAccessible(true);
					f.set(null, null);
				}
		Piece.rotateCount = 0;
		controller = Robolectric.buildActivity(Reversi.class).setup();
		activity = controller.get();
		game = activity.findViewById(R.id.gameView);
	}

	Play restart() throws Exception {
		controller.pause().stop().destroy();
		return new Play();
	}

	void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			idleFor(50);
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Waits until a person can move again, or the game is over.
	 */
	void waitForTurn() throws InterruptedException {
		waitFor(() -> game.gameState == GameView.INPLAYERMOVE || game.gameState == GameView.GAMEOVER);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idleFor(1000);
	}

	/**
	 * Opens the options panel, clicks the given controls and saves.
	 */
	void options(int... ids) {
		click(R.id.btnOptions);
		for (int id : ids)
			click(id);
		click(R.id.btnSave);
	}

	void touch(int x, int y) {
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x + 0.5f) * Piece.PieceSize,
				(y + 0.5f) * Piece.PieceSize, 0));
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(1000);
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void answer(int which) {
		dialog().getButton(which).performClick();
		idleFor(1000);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int pixel(int x, int y) {
		Bitmap shot = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
		game.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}

	/**
	 * The disc on a square as it shows: -1 black, 1 white, 0 none.
	 */
	int disc(int x, int y) {
		int centre = pixel((int) ((x + 0.5f) * Piece.PieceSize), (int) ((y + 0.5f) * Piece.PieceSize));
		return centre == 0xFF000000 ? -1 : centre == 0xFFFFFFFF ? 1 : 0;
	}

	/**
	 * Two people play a short game up to its last move, black to play (0,4): white had no reply to
	 * black's last move and passed. Black's (0,4) ends the game, 18 to 0.
	 */
	void playShortGameToItsLastMove() throws InterruptedException {
		options(R.id.radio_w_user);
		play("32 22 54 31 30 40 11 13 50 55 66 35 36");
	}

	/**
	 * Plays moves of the form "xy xy ..." one after another, each once the board takes touches.
	 */
	void play(String moves) throws InterruptedException {
		for (String m : moves.split(" ")) {
			waitForTurn();
			touch(m.charAt(0) - '0', m.charAt(1) - '0');
		}
		waitForTurn();
	}
}
