/*
 * Keeps one Options object both in a static field and in the private file options.dat: init reads
 * the file once, and insertNewRecord replaces the field and writes the file again. getRecord falls
 * back to new default Options, and saves them, when nothing could be read. Writes go through the
 * Context that init stores.
 */
package com.dorrotix.reversi;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the options in options.dat, as ScoreRecord keeps the scoreboard.
 */
public class DataOptions {

	private static Options	optionData	= null;
	private static Context	context;

	/**
	 * Any read failure leaves the record null. getRecord then creates the default options.
	 */
	public static void init(Context context) {
		DataOptions.context = context;
		try (InputStream file = context.openFileInput("options.dat");
				ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(file, 8192))) {
			optionData = (Options) input.readObject();
		} catch (Exception e) {
		}
	}

	public static Options getRecord() {
		if (optionData == null) {
			insertNewRecord(new Options());
		}
		return optionData;
	}

	public static void insertNewRecord(Options optionData) {
		DataOptions.optionData = optionData;
		try {
			ObjectOutputStream output = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput("options.dat", Context.MODE_PRIVATE),
					8192));
			output.writeObject(DataOptions.optionData);
			output.close();
		} catch (Exception e) {
			// Any write failure, including one from a missing Context, is dropped; the new options
			// still stay in memory for this run.
			return;
		}
	}
}
