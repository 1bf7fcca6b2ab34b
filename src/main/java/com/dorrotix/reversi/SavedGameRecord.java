/*
 * Keeps at most one saved game in a static field and mirrors it in the app-private file save.dat.
 * init must run first: it keeps the context and loads the file. If the file is missing or
 * unreadable, the field stays null.
 */
package com.dorrotix.reversi;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SavedGameRecord {

	private static SavedGameData	savedGameData	= null;
	private static Context			context;

	public static void init(Context context) {
		SavedGameRecord.context = context;
		try (InputStream file = context.openFileInput("save.dat");
				ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(file, 8192))) {
			savedGameData = (SavedGameData) input.readObject();
		} catch (Exception e) {
		}
	}

	public static SavedGameData getRecord() {
		return savedGameData;
	}

	/**
	 * The field is updated before writing, so a failed write still changes what getRecord returns.
	 * Passing null stores a null object, which the next init reads back as no saved game.
	 */
	public static void insertNewRecord(SavedGameData savedGameData) {
		SavedGameRecord.savedGameData = savedGameData;

		ObjectOutputStream output = null;

		try {
			output = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput("save.dat", android.content.Context.MODE_PRIVATE),
					8192));
			output.writeObject(SavedGameRecord.savedGameData);
			output.close();
		} catch (IOException e) {
			return;
		}
	}
}
