/*
 * Tracks how many tasks per category are unlocked, stored in GamePreferences as a bobber.
 * initBobbers sets starting bobbers from task counts read through its own DBHelper; the other
 * methods compare each category's task count with its bobber to find locked tasks and unlock them,
 * adding the new range to GameState. dispose closes the helper.
 */
package com.dratemex.pid.pidgame;

import com.dratemex.pid.util.GamePreferences;

import java.util.ArrayList;
import java.util.Random;

public class DBUnlocker {
	public static final String TAG = DBUnlocker.class.getName();

	GamePreferences prefs;
	DBHelper dbHelper;

	public DBUnlocker(){
		prefs = GamePreferences.instance;
		dbHelper = new DBHelper();
	}

	public void initBobbers() {
		ArrayList<Integer> catIDs = dbHelper.getCategoriesIDs();
		for (int catID : catIDs) {
			int taskAmount = dbHelper.getTaskAmount(catID);
			// Categories with no tasks keep whatever bobber they had; in the lite version 7 tasks
			// give 7 / 2 = 3 unlocked.
			if (taskAmount != 0) {
				if (prefs.isFullVersion()) {
					// all tasks for full version
					prefs.setBobber(catID, taskAmount);
				} else {
					// 50% of tasks for lite version
					prefs.setBobber(catID, taskAmount / 2);
				}	
			}
		}
	}

	public boolean isClosedTasksExist() {
		ArrayList<Integer> catIDs = dbHelper.getCategoriesIDs();
		for (int catID : catIDs) {
			int taskAmount = dbHelper.getTaskAmount(catID);
			if ((taskAmount - prefs.getBobber(catID)) > 0)
				return true;
		}
		return false;
	}

	public void unlockTasks(int count, int catID) {
		int catBobber = prefs.getBobber(catID);
		// Example: bobber 10 and count 5 pass the range 10 to 15 to GameState and store 15.
		GameState.instance.addTasksToState(catID, catBobber, catBobber + count);
		prefs.setBobber(catID, catBobber + count);
	}

	public void unlockTasksInRandomCategory(int count) {
		ArrayList<Integer> catIDs = dbHelper.getCategoriesIDs();
		ArrayList<Integer> catIDsWithClosedTasks = new ArrayList<Integer>();
		Random r = new Random();

		for (int catID : catIDs) {
			int taskAmount = dbHelper.getTaskAmount(catID);
			if (taskAmount != 0) {
				if ((taskAmount - prefs.getBobber(catID)) > 0) {
					// add category to unlock list
					catIDsWithClosedTasks.add(catID);
				}
			}
		}

		if (catIDsWithClosedTasks.size() > 0) {
			int randCatID = catIDsWithClosedTasks.get(r.nextInt(catIDsWithClosedTasks.size()));
			unlockTasks(count, randCatID);
		}
	}

	public void dispose() {
		dbHelper.dispose();
	}
}
