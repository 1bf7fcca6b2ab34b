/*
 * Keeps the scoreboard in a static field mirrored in the app-private file scoreboard.dat. It loads
 * the file once in init and rewrites it whenever the record is replaced.
 */
package com.dorrotix.reversi;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ScoreRecord {

	private static ScoreBoard	statisticData	= null;
	private static Context			context;

	public static void init(Context context) {
		ScoreRecord.context = context;
		try (InputStream file = context.openFileInput("scoreboard.dat");
				ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(file, 8192))) {
			statisticData = (ScoreBoard) input.readObject();
		} catch (Exception e) {
		}
	}

	/**
	 * When nothing was loaded, a fresh ScoreBoard is created and written out. insertNewRecord
	 * assigns it before writing, so the result is never null even if the write fails.
	 */
	public static ScoreBoard getRecord() {
		if (statisticData == null) {
			insertNewRecord(new ScoreBoard());
		}
		return statisticData;
	}

	public static void insertNewRecord(ScoreBoard statisticData) {
		ScoreRecord.statisticData = statisticData;

		ObjectOutputStream output = null;

		try {
			output = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput("scoreboard.dat", android.content.Context.MODE_PRIVATE),
					8192));
			output.writeObject(ScoreRecord.statisticData);
			output.close();
		} catch (Exception e) {
			return;
		}
	}

}
