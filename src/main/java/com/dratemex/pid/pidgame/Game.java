/*
 * Advances a per-category score when the player picks a level. chooseCategory keeps only
 * categories whose TextDatabase text count is still above the score stored in Settings, picks one
 * at random and passes it to applyAnswer. applyAnswer runs GameDatabase queries over the score
 * range for each enabled level and then saves the new score.
 */
package com.dratemex.pid.pidgame;

import java.util.ArrayList;
import java.util.Random;

public class Game {
	
	public static final String tag = Game.class.getName();

	public com.dratemex.pid.core.Settings stats;

	public TextDatabase textDatabase;

	public Game() {
		stats = com.dratemex.pid.core.Settings.INSTANCE;
		textDatabase = new TextDatabase();
	}
	public final void applyAnswer(final int selectedLevel,
			final int categoryId) {
		int score = stats.getScore(categoryId);
		GameDatabase gameDatabase = GameDatabase.instance;
		// The queries span the old score up to the new one; for score 3 and selectedLevel 2 the
		// range is 3 to 5.
		int maxScore = score + selectedLevel;
		boolean isLevel0 = gameDatabase.hasLevel0Column();
		// Levels 0 through 4 are checked; a disabled level runs no queries.
		for (int level = 0; level < 5; level++) {
			if (gameDatabase.settings.isLevelEnabled(level)) {
				gameDatabase.queryGenderDares(level, categoryId, score,
						maxScore, isLevel0);
				gameDatabase
						.queryTruths(level, categoryId, score, maxScore, isLevel0);
				gameDatabase.queryDares(level, categoryId, score,
						maxScore, isLevel0);
			}
		}
		// Saved after the queries, so they all see the old score.
		stats.saveScore(categoryId, score + selectedLevel);
	}
	public final void chooseCategory(final int selectedLevel) {
		ArrayList<Integer> categoryIds = textDatabase.getCategoryIds();
		ArrayList<Integer> availableCategoryIds = new ArrayList<Integer>();
		
		Random random = new Random();
		for (int categoryId : categoryIds) {
			int maxTexts = textDatabase.countTexts(categoryId);
			if (maxTexts != 0) {
				int categoryScore = stats.getScore(categoryId);
				// A category with 10 texts and score 7 has 3 left and qualifies; at score 10 it is
				// left out.
				int questionsLeft = maxTexts - categoryScore;
				if (questionsLeft > 0) {
					availableCategoryIds.add(categoryId);
				}
			}
		}
		// When no category has texts left, nothing is applied and no score changes.
		if (availableCategoryIds.size() > 0) {
			int randomId = random.nextInt(availableCategoryIds.size());
			int chosenCategoryId = availableCategoryIds.get(randomId);

			applyAnswer(selectedLevel, chosenCategoryId);
		}
	}

}
