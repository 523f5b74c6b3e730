/*
 * Opens the SQLite database named by Constants.DATABASE_NAME through gdx-sql and answers two
 * questions: which category ids exist and how many text rows belong to a category. An open failure
 * is only printed, so the object is still built.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;

import java.util.ArrayList;

public class TextDatabase {
	public static final String tag = TextDatabase.class.getName();

	public Database database;

	public TextDatabase() {
		database = DatabaseFactory.getNewDatabase(com.dratemex.pid.core.Constants.DATABASE_NAME,
				1, null, null);
		database.setupDatabase();
		try {
			database.openOrCreateDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
	}
	public final ArrayList<Integer> getCategoryIds() {
		ArrayList<Integer> categoryIds = new ArrayList<Integer>();
		DatabaseCursor cursor = null;
		try {
			cursor = database
					.rawQuery("SELECT * FROM category");
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		while (cursor.next()) {
			// Column 0 of each category row is taken as its id.
			categoryIds.add(cursor.getInt(0));
		}
		cursor.close();
		return categoryIds;
	}
	public final void closeDatabase() {
		try {
			database.closeDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		// After this the object has no database, so the query methods cannot be used again.
		database = null;
	}
	/**
	 * Counts by stepping through every matching row; a category with no texts returns 0.
	 */
	public final int countTexts(final int categoryId) {
		int count = 0;
		DatabaseCursor cursor = null;
		try {
			cursor = database
					.rawQuery("SELECT * FROM text where category_id = " + categoryId);
			while (cursor.next()) {
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return count;
	}

}
