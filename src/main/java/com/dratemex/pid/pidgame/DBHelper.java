/*
 * Wraps the libGDX SQL database named by Const.DATABASE_NAME, which DatabaseCopier.copyDatabase
 * sets to the copied local file, so that copy must run before a DBHelper is built. Queries read a
 * category table (column 0 the id, column 1 the name) and a text table of tasks keyed by
 * category_id. Closed-task counts combine the task count with the per-category unlocked count kept
 * in GamePreferences as the bobber. After dispose the handle is null and the helper cannot be
 * reused.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;

import java.util.ArrayList;

public class DBHelper {
	public static final String TAG = DBHelper.class.getName();

	Database dbHandler;

	public DBHelper() {
		dbHandler = DatabaseFactory.getNewDatabase(Const.DATABASE_NAME, 1, null, null);
		dbHandler.setupDatabase();
		try {
			dbHandler.openOrCreateDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<String> getCategoriesFromDB() {
		ArrayList<String> categories = new ArrayList<String>();
		DatabaseCursor cursor = null;
		String query = "SELECT * FROM category";
		try {
			cursor = dbHandler.rawQuery(query);
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		while (cursor.next()) {
			categories.add(cursor.getString(1));
		}
		cursor.close();
		return categories;
	}

	/**
	 * Runs the same query as getCategoriesFromDB, reading column 0 instead of column 1.
	 */
	public ArrayList<Integer> getCategoriesIDs() {
		ArrayList<Integer> categories = new ArrayList<Integer>();
		DatabaseCursor cursor = null;
		String query = "SELECT * FROM category";
		try {
			cursor = dbHandler.rawQuery(query);
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		while (cursor.next()) {
			categories.add(cursor.getInt(0));
		}
		cursor.close();
		return categories;
	}

	public void deleteTaskByID(int id) {
		try {
			dbHandler.execSQL("DELETE FROM text WHERE id = " + id);
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: "Kid's" is sent as 'Kid''s'; catID stays -1 only when the query throws
	 * SQLiteGdxException.
	 */
	public int getIDByCategoryName(String catName) {
		int catID = -1;
		// escape quotes so the name stays a literal in the query
		String safeName = catName == null ? null : catName.replace("'", "''");
		try {
			DatabaseCursor cursor = dbHandler.rawQuery("SELECT id FROM category WHERE name = '" + safeName + "'");
			cursor.next();
			catID = cursor.getInt(0);
			cursor.close();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		return catID;
	}

	public void dispose() {
		try {
			dbHandler.closeDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		dbHandler = null;
	}

	public int getClosedTaskCount(int catID) {
		// Example: 40 tasks with a bobber of 15 unlocked gives 25 closed tasks.
		int all = getTaskAmount(catID);
		return (all - GamePreferences.instance.getBobber(catID)); 
	}

	public int getTaskCount(int catID) {
		DatabaseCursor cursor = null;
		try {
			// Lets SQLite count the rows, giving the same number getTaskAmount gets by stepping
			// through them.
			cursor = dbHandler.rawQuery("SELECT COUNT(*) FROM text WHERE category_id = " + catID); 
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		cursor.next();
		int all = cursor.getInt(0);
		cursor.close();
		return all;
	}

	// counts all tasks of the category row by row
	public int getTaskAmount(int catID) {
		int amount = 0;
		DatabaseCursor cursorCounter = null;
		try {
			cursorCounter = dbHandler.rawQuery("SELECT * FROM text where category_id = " + catID);
			while (cursorCounter.next()) {
				amount++;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		cursorCounter.close();
		return amount;
	}
}
