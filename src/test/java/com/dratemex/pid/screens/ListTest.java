/*
 * Exercises the options screen's task lists: a category shows its unlocked tasks newest first,
 * trash deletes one, a user truth is built with tags, sex and levels, and a finished video unlocks
 * more. Tests reach the lists through game() and OptionsTest.options. They check the shown rows,
 * GameState.usedItemsT and the database rows directly. The last test queries DBHelper's category
 * lookup and task count.
 */
package com.dratemex.pid.screens;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.dratemex.pid.App;
import com.dratemex.pid.pidgame.DBHelper;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.pidgame.TaskInfo;
import com.dratemex.pid.pidgame.ToDGame;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dratemex.pid.screens.GameToolsTest.game;
import static com.dratemex.pid.screens.GameToolsTest.inDatabase;
import static com.dratemex.pid.screens.OptionsTest.options;
import static com.dratemex.pid.screens.TruthOrDareTest.ids;
import static com.dratemex.pid.screens.TruthOrDareTest.todgame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The list of a category's tasks. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    /**
     * Collects the numbered rows "n) …". (?s) lets multi-line tasks match; each row is trimmed.
     */
    static List<String> rows(App app) {
        List<String> rows = new ArrayList<>();
        for (String text : app.texts()) if (text.matches("(?s)\\d+\\) .*")) rows.add(text.trim());
        return rows;
    }

    @Test
    public void aListShowsTheUnlockedTasksNewestFirstAndTrashDeletesOne() {
        App app = game();
        options(app);
        // Four of the category's eight tasks are unlocked and listed newest first, so the first
        // row is task 8.
        app.tap("Funny truths");
        assertEquals(List.of("1) Who here would you call at night, <N> or <N>?", "2) <F>Which boy here do you like most?",
                "3) <M>Which girl here do you like most?", "4) Tell us, %NAME%, about your biggest fear."), rows(app));
        assertTrue(app.texts().contains("Amount: 4/8"));
        // the lists as the first draw fills them
        GameState.instance.resetAll();
        assertTrue(ids(GameState.instance.usedItemsT).contains(8));

        // Trash removes task 8, the first row, from the database, from usedItemsT and from the
        // list.
        app.tap(app.button("trash", Button.ButtonStyle.class));
        assertFalse(inDatabase(8));
        assertFalse(ids(GameState.instance.usedItemsT).contains(8));
        assertFalse(rows(app).contains("1) Who here would you call at night, <N> or <N>?"));
    }

    @Test
    public void aUserTaskIsMadeWithTagsSexAndLevelsAndComesAsATruth() {
        App app = game();
        options(app);
        app.tap("+ My truths");
        TextArea field = (TextArea) app.find(a -> a instanceof TextArea);
        // The field starts with the placeholder text "Add task".
        assertEquals("Add task", field.getText());
        app.tap(field);
        app.type("sing for");
        // opt_N appends <N> and opt_P puts <P> in front. A second opt_P adds nothing, which gives
        // "<P>sing for <N>".
        app.tap(app.button("opt_N", Button.ButtonStyle.class));
        app.tap(app.button("opt_P", Button.ButtonStyle.class));
        app.tap(app.button("opt_P", Button.ButtonStyle.class));
        assertEquals("<P>sing for <N>", field.getText());
        // The female check prefixes <F> on save. The two select boxes set level0 to index 1 and
        // level to index 3.
        app.tap(app.button("female_check", Button.ButtonStyle.class));
        List<?> levels = app.all(a -> a instanceof SelectBox);
        ((SelectBox<?>) levels.get(0)).setSelectedIndex(1);
        ((SelectBox<?>) levels.get(1)).setSelectedIndex(3);
        app.tap(app.button("plus", Button.ButtonStyle.class));

        // The task is saved as a row in category 6 with those levels.
        assertEquals(List.of("1) <F><P>sing for <N>"), rows(app));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        int id;
        try (Cursor c = db.rawQuery("SELECT id, category_id, level0, level FROM text WHERE text = '<F><P>sing for <N>'", null)) {
            assertTrue(c.moveToFirst());
            id = c.getInt(0);
            assertEquals(6, c.getInt(1));
            assertEquals(1, c.getInt(2));
            assertEquals(3, c.getInt(3));
        } finally {
            db.close();
        }
        // The new task is appended to the end of usedItemsT and never enters the dare list.
        TaskInfo made = GameState.instance.usedItemsT.get(GameState.instance.usedItemsT.size() - 1);
        assertEquals(List.of(id, 1, 3), List.of(made.id, made.level0, made.level));
        assertFalse(ids(GameState.instance.usedItemsD).contains(id));

        app.back();
        app.back();
        // Keeping only category 6 and setting the next player to index 1 makes the draw pick the
        // new task, addressed to the second player. " & " is expected in the drawn text.
        GamePreferences.instance.categories.retainAll(List.of(6));
        ToDGame todgame = todgame(app);
        todgame.nextPlayer = 1;
        todgame.setRandomTask(ToDGame.ActionType.P, false);
        assertEquals(id, todgame.currTaskID);
        assertTrue(todgame.taskText, todgame.taskText.startsWith("Ann, ") && todgame.taskText.contains(" & "));
    }

    @Test
    public void aFinishedVideoUnlocksTasksOfTheCategory() {
        App app = game();
        options(app);
        app.tap("Funny truths");
        int reward = Const.rewardForVideo;
        app.tap("I want more");
        assertEquals(8, rows(app).size());
        assertTrue(app.texts().contains("Unlocked tasks: +" + reward));
        assertEquals(1, Collections.frequency(app.texts(), "I want more"));
        assertEquals(4 + reward, GamePreferences.instance.getBobber(1));
        assertTrue(ids(GameState.instance.usedItemsT).containsAll(List.of(1, 2, 3, 4)));
    }

    @Test
    public void aCategoryIsFoundByNameAndItsTasksAreCounted() {
        game();
        // DBHelper opens the task database; dispose closes it once the lookups are done.
        DBHelper helper = new DBHelper();
        assertEquals(1, helper.getIDByCategoryName("truths_fun"));
        assertEquals(8, helper.getTaskCount(1));
        helper.dispose();
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Tools.md5(""));
    }
}
