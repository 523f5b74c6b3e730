/*
 * Plays truth or dare by tapping through App and reading its shown labels, and checks how ToDGame
 * draws a task. toGame goes from a first launch past the age and mode screens, adds players
 * straight into GameState and saves their names before tapping Play. Most tests then call
 * setRandomTask and nextPlayer themselves and read the drawn task's category_id and level0 back
 * from the game's SQLite file through Android's SQLiteDatabase. GameState's usedItems lists hold
 * the tasks still left to draw, and GamePreferences' categories and levels decide which tasks
 * enter them.
 */
package com.dratemex.pid.screens;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dratemex.pid.App;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.pidgame.Player;
import com.dratemex.pid.pidgame.TaskInfo;
import com.dratemex.pid.pidgame.ToDGame;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Truth or dare, and the rules of drawing a task. */
@RunWith(RobolectricTestRunner.class)
public class TruthOrDareTest {

    /** Through the age, modes and names screens to the game, with these players (a name, then M or F). */
    static App toGame(String mode, String... players) {
        // Every call starts from a first launch, so the age screen comes first; '> 18' answers it
        // and mode then picks 'In series' or 'Randomly'.
        App app = App.firstLaunch();
        app.tap("> 18");
        app.tap(mode);
        GameState state = GameState.instance;
        // players alternates a name with a sex letter, so ("Bob", "M", "Ann", "F") gives two
        // players; an odd count reads past the array, and valueOf throws on any letter that is not
        // a Utils.Sex constant.
        for (int i = 0; i < players.length; i += 2) {
            state.players.add(new Player(players[i], Utils.Sex.valueOf(players[i + 1])));
        }
        // The players never pass through the names screen, so their names are saved here, before
        // Play opens the game.
        GamePreferences.instance.saveNames();
        app.tap("Play");
        assertEquals(GameScreen.class, app.screen().getClass());
        return app;
    }

    static ToDGame todgame(App app) {
        return ((GameScreen) app.screen()).todgame;
    }

    /** The shown label that starts with the player's name and a comma, other than the turn's greeting. */
    static String shownTask(App app, String player) {
        for (String text : app.texts()) {
            // The greeting 'X, let's start!' and the prompt 'X, choose' share the 'X, ' prefix, so
            // both are excluded; null means no task label is shown.
            if (text.startsWith(player + ", ") && !text.endsWith("let's start!") && !text.endsWith("choose")) return text.trim();
        }
        return null;
    }

    static int[] categoryAndLevel0(int taskId) {
        // Uses its own read-only connection, closed in finally, and returns {category_id, level0};
        // the result of moveToFirst is not checked.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT category_id, level0 FROM text WHERE id = ?", new String[]{"" + taskId})) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1)};
        } finally {
            db.close();
        }
    }

    @Test
    public void truthAndDareShowATaskForThePlayerAndOkPassesTheTurn() {
        App app = toGame("In series", "Bob", "M", "Ann", "F", "Max", "M", "Kate", "F");
        assertTrue(app.texts().contains("Bob, let's start!"));

        app.tap("Truth");
        String truth = shownTask(app, "Bob");
        // A task with no '<' left had every tag filled.
        assertTrue(truth, truth != null && !truth.contains("<"));

        app.tap("OK");
        // OK passes the turn, so the second player added is asked next.
        assertTrue(app.texts().contains("Ann, choose"));
        app.tap("Dare");
        String dare = shownTask(app, "Ann");
        assertTrue(dare, dare != null && !dare.contains("<"));
    }

    @Test
    public void tagsAreFilledByOthersAndTheOppositeSexesTasksAreSkipped() {
        App app = toGame("In series", "Bob", "M", "Ann", "F", "Max", "M", "Kate", "F");
        ToDGame todgame = todgame(app);
        // Thirty-two draws, P on even rounds and D on odd ones; the player is read before each
        // draw because the task must begin with the name at todgame.nextPlayer.
        for (int i = 0; i < 32; i++) {
            Player player = GameState.instance.players.get(todgame.nextPlayer);
            todgame.setRandomTask(i % 2 == 0 ? ToDGame.ActionType.P : ToDGame.ActionType.D, false);
            String task = todgame.taskText.trim();
            assertTrue(task, task.startsWith(player.getName() + ", "));
            String rest = task.substring(player.getName().length() + 2);
            assertFalse(task, rest.contains("<") || rest.contains("%NAME%"));
            // A phrase that fits only the other sex marks a task meant for that sex, and such
            // tasks must be skipped for this player.
            assertFalse(task, rest.contains(player.getSex() == Utils.Sex.M ? "which boy here" : "which girl here"));
            // a name tag never names the player whose turn it is; pairs and %NAME% do
            assertTrue(task, !rest.contains(player.getName()) || rest.contains("&") || rest.startsWith("tell us, "));
            todgame.nextPlayer();
        }
    }

    @Test
    public void tasksNeedingMorePlayersAreSkippedAndNoTasksIsSaid() {
        App app = toGame("In series", "Bob", "M", "Ann", "F");
        GamePreferences prefs = GamePreferences.instance;
        // With levels 1 to 4 switched off, only level 0 tasks can be drawn.
        for (int level = 1; level < 5; level++) prefs.setLevel(level, false);
        ToDGame todgame = todgame(app);
        for (int i = 0; i < 6; i++) {
            todgame.setRandomTask(ToDGame.ActionType.P, true);
            // of the unlocked level 0 truths, the other needs three players
            assertEquals("Bob, tell us, Bob, about your biggest fear.", todgame.taskText.trim());
        }

        // With no categories left nothing can be drawn, so after OK passes the turn, Truth shows
        // 'No tasks'.
        prefs.categories.clear();
        app.tap("OK");
        app.tap("Truth");
        assertTrue(app.texts().contains("No tasks"));
    }

    @Test
    public void onlyTheChosenLevelsAndCategoriesAreDrawn() {
        App app = toGame("In series", "Bob", "M", "Ann", "F", "Max", "M", "Kate", "F");
        GamePreferences prefs = GamePreferences.instance;
        // Only level 0 and categories 1 and 3 stay open, so every draw must have category_id 1 or
        // 3 and level0 0.
        for (int level = 1; level < 5; level++) prefs.setLevel(level, false);
        prefs.categories.clear();
        prefs.categories.addAll(Arrays.asList(1, 3));
        ToDGame todgame = todgame(app);
        for (int i = 0; i < 10; i++) {
            todgame.setRandomTask(i % 2 == 0 ? ToDGame.ActionType.P : ToDGame.ActionType.D, false);
            int[] task = categoryAndLevel0(todgame.currTaskID);
            assertTrue(prefs.categories.contains(task[0]));
            assertEquals(0, task[1]);
            todgame.nextPlayer();
        }
    }

    @Test
    public void aThirdDareInARowIsRefusedWhenTheLimitIsTwo() {
        App app = toGame("In series", "Bob", "M", "Ann", "F");
        GamePreferences.instance.setLimitD(2);
        app.tap("Dare");
        app.tap("OK");
        app.tap("Dare");
        app.tap("OK");
        assertFalse(app.texts().contains("Choose true!"));
        // With two players this would be the third dare in a row, counted across both of them, so
        // it is refused and the turn stays with Bob.
        app.tap("Dare");
        assertTrue(app.texts().contains("Choose true!"));
        assertTrue(app.texts().contains("Bob, choose"));
    }

    @Test
    public void atRandomTheTurnGoesToAnotherPlayer() {
        App app = toGame("Randomly", "Bob", "M", "Ann", "F", "Max", "M");
        ToDGame todgame = todgame(app);
        // Ten turns must each change the index, so in 'Randomly' mode the pick never repeats the
        // current player.
        for (int i = 0; i < 10; i++) {
            int before = todgame.nextPlayer;
            todgame.nextPlayer();
            assertNotEquals(before, todgame.nextPlayer);
        }
    }

    @Test
    public void aDrawnTaskStaysOutOfTheListsUntilTheyAreRefilledAndTheListsAreKept() {
        App app = toGame("In series", "Bob", "M", "Ann", "F", "Max", "M", "Kate", "F");
        GameState state = GameState.instance;
        app.tap("Truth");
        // The drawn truth must no longer be in usedItemsT, the list of truths left to draw.
        int drawn = todgame(app).currTaskID;
        List<Integer> truths = ids(state.usedItemsT);
        assertFalse(truths.contains(drawn));

        // pause() has to store the lists: after clearing usedItemsT, loadState must restore the
        // same ids in the same order.
        app.pause();
        state.usedItemsT.clear();
        state.loadState();
        assertEquals(truths, ids(state.usedItemsT));

        // resetAll refills the lists, so the drawn truth returns.
        state.resetAll();
        assertTrue(ids(state.usedItemsT).contains(drawn));
    }

    static List<Integer> ids(List<TaskInfo> list) {
        List<Integer> ids = new ArrayList<>();
        for (TaskInfo info : list) ids.add(info.id);
        return ids;
    }

    @Test
    public void withoutTheLevel0ColumnATaskComesOnceAtItsOwnLevel() {
        toGame("In series", "Bob", "M", "Ann", "F");
        // Builds a second database file whose text table has a level column but no level0, holding
        // tasks at levels 0, 1 and 3; GameState is then moved onto it by dispose, repointing
        // Const.DATABASE_NAME and init.
        String path = Const.DATABASE_NAME + ".levels";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE text (id INTEGER PRIMARY KEY, text TEXT, category_id INTEGER, level INTEGER)");
        db.execSQL("INSERT INTO category VALUES (1, 'truths_fun')");
        db.execSQL("INSERT INTO text VALUES (1, 'a', 1, 0), (2, 'b', 1, 1), (3, 'c', 1, 3)");
        db.close();
        GameState state = GameState.instance;
        state.dispose();
        Const.DATABASE_NAME = path;
        state.init();
        GamePreferences prefs = GamePreferences.instance;
        // Levels 0 and 1 stay open; retainAll leaves category 1 only if it was already chosen, and
        // otherwise empties the list.
        for (int level = 2; level < 5; level++) prefs.setLevel(level, false);
        prefs.categories.retainAll(List.of(1));

        state.usedItemsT.clear();
        state.addByChoosedLevels(2);
        // Tasks 1 and 2, at the open levels 0 and 1, each come once; task 3, at the closed level
        // 3, stays out.
        assertEquals(List.of(1, 2), ids(state.usedItemsT));
    }

    @Test
    public void aTaskWhoseTagsCannotAllBeFilledIsNotShown() {
        App app = toGame("In series", "Bob", "M");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        TaskInfo pairs;
        // Takes the first task whose text contains '<L>'; with Bob as the only player, its tags
        // cannot all be filled.
        try (Cursor c = db.rawQuery("SELECT id, level0, level, category_id FROM text WHERE text LIKE '%<L>%'", null)) {
            assertTrue(c.moveToFirst());
            pairs = new TaskInfo(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
        } finally {
            db.close();
        }
        // Adding its category makes sure the category filter is not what rejects the task.
        GamePreferences.instance.categories.add(pairs.category_id);
        // usedItemsD and usedItemsKG then hold only this task, so the dare draw has nothing else
        // to pick.
        for (List<TaskInfo> list : List.of(GameState.instance.usedItemsD, GameState.instance.usedItemsKG)) {
            list.clear();
            list.add(pairs);
        }

        todgame(app).setRandomTask(ToDGame.ActionType.D, false);
        // Nothing is shown: taskText stays empty and the greeting remains on screen.
        assertEquals("", todgame(app).taskText);
        assertTrue(app.texts().contains("Bob, let's start!"));
    }
}
