/*
 * Exercises the game screen's task tools through taps on a running App: refreshing or deleting a
 * task, sharing, the camera, level buttons, the unlocked-tasks progress and its video reward, the
 * buy and rate offers, and the discount on the third launch. Most tests start from game(), which
 * reaches the game screen with four players in series through TruthOrDareTest.toGame. They then
 * check GameState's used lists, GamePreferences, the stage's texts or the task database.
 * inDatabase reads the database file directly to prove that a deletion reached storage.
 */
package com.dratemex.pid.screens;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.dratemex.pid.App;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dratemex.pid.screens.TruthOrDareTest.ids;
import static com.dratemex.pid.screens.TruthOrDareTest.shownTask;
import static com.dratemex.pid.screens.TruthOrDareTest.toGame;
import static com.dratemex.pid.screens.TruthOrDareTest.todgame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The game screen's task tools. */
@RunWith(RobolectricTestRunner.class)
public class GameToolsTest {

    /**
     * Players are given as name-and-sex pairs: four players in the "In series" mode, alternating
     * male and female.
     */
    static App game() {
        return toGame("In series", "Bob", "M", "Ann", "F", "Max", "M", "Kate", "F");
    }

    /**
     * Opens the current Const.DATABASE_NAME read-only on every call and closes it in finally. It
     * returns true only when table text has a row with that id, because moveToFirst is false on an
     * empty result.
     */
    static boolean inDatabase(int taskId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT id FROM text WHERE id = ?", new String[]{"" + taskId})) {
            return c.moveToFirst();
        } finally {
            db.close();
        }
    }

    /**
     * Returns the first on-stage text with the given prefix, or null if there is none. Used for
     * labels whose numbers change.
     */
    static String label(App app, String start) {
        for (String text : app.texts()) if (text.startsWith(start)) return text;
        return null;
    }

    @Test
    public void refreshAndThumbDownDrawAnotherTaskAndThumbDownDeletesIt() {
        App app = game();
        app.tap("Dare");
        int first = todgame(app).currTaskID;

        // Refresh asks for confirmation; "Yes" draws a different task and leaves at least one of
        // the dare lists usedItemsD and usedItemsKG non-empty.
        app.tap(app.button("refresh", Button.ButtonStyle.class));
        assertTrue(app.texts().contains("Change the task?"));
        app.tap("Yes");
        int second = todgame(app).currTaskID;
        assertNotEquals(first, second);
        assertTrue(ids(GameState.instance.usedItemsD).size() + ids(GameState.instance.usedItemsKG).size() > 0);

        // Thumb-down with "Yes" deletes the shown task's row from the database, then draws another
        // task that is still addressed to the same player.
        app.tap(app.button("thumbdown", Button.ButtonStyle.class));
        assertTrue(app.texts().contains("Remove this task?"));
        app.tap("Yes");
        assertFalse(inDatabase(second));
        assertNotEquals(second, todgame(app).currTaskID);
        assertNotNull(shownTask(app, "Bob"));

        // Rebuilding the stage lays the screen out again; the OK table is expected to hold five
        // cells afterwards.
        GameScreen screen = (GameScreen) app.screen();
        screen.rebuildStage();
        assertEquals(5, screen.tableOK.getCells().size);
    }

    @Test
    public void shareOffersTheAppOrTheTaskAndTheCameraOpens() {
        App app = game();
        app.tap("Truth");
        // The task text is trimmed because it is later looked for inside the shared text.
        String task = todgame(app).taskTextWithoutName.trim();

        app.tap(app.button("share", Button.ButtonStyle.class));
        // "Share app" sends ACTION_SEND whose text starts with the hashtag and the Android store
        // link.
        app.tap("Share app");
        Intent shareApp = app.started();
        assertEquals(Intent.ACTION_SEND, shareApp.getAction());
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).startsWith("#TruthOrDare\nAndroid: " + Const.urlAndroid[1]));

        app.tap(app.button("share", Button.ButtonStyle.class));
        app.tap("Share task");
        assertTrue(app.started().getStringExtra(Intent.EXTRA_TEXT).contains(task));

        // The cam button starts image capture.
        app.tap(app.button("cam", Button.ButtonStyle.class));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.started().getAction());
    }

    @Test
    public void levelButtonsSwitchLevelsAndTheListsFollow() {
        App app = App.firstLaunch();
        // The "0 - 13" age range leaves 16+ off, so truth 14 starts outside the list the game
        // draws from.
        app.tap("0 - 13");
        app.tap("In series");
        app.tap("Play");
        GamePreferences prefs = GamePreferences.instance;
        // "What do you like in <D>?" is a truth of levels 16+ to 21+
        assertFalse(ids(GameState.instance.usedItemsT).contains(14));

        // Turning on 16+ sets level index 2 and refills usedItemsT, which now includes truth 14.
        app.tap("16+");
        assertTrue(prefs.isLevel(2));
        assertTrue(ids(GameState.instance.usedItemsT).contains(14));

        // After 0+ and 12+ are switched off, 16+ is the only level left on. Tapping it then leaves
        // it on, so at least one level always stays selected.
        app.tap("0+");
        app.tap("12+");
        app.tap("16+");
        assertFalse(prefs.isLevel(0) || prefs.isLevel(1));
        assertTrue("one level stays on", prefs.isLevel(2));

        // 21+ is level index 4. Without the full version, tapping it leaves it off.
        app.tap("21+");
        assertFalse(prefs.isLevel(4));
        assertFalse(prefs.isFullVersion());
    }

    @Test
    public void theProgressCountsUnlockedTasksAndAFinishedVideoUnlocksMore() {
        App app = game();
        String before = label(app, "Unlocked: ");
        // The regex pulls the unlocked count, which may be negative, out of "Unlocked: n/total".
        int opened = Integer.parseInt(before.replaceAll("Unlocked: (-?\\d+)/\\d+", "$1"));
        int reward = Const.rewardForVideo;

        // The offer shows the reward text and raises only the unlocked count by
        // Const.rewardForVideo. For example, with a reward of 10, "Unlocked: 40/200" becomes
        // "Unlocked: 50/200".
        app.tap("Want more tasks?");
        assertTrue(app.texts().contains("Unlocked tasks: +" + reward));
        assertEquals(before.replace(": " + opened + "/", ": " + (opened + reward) + "/"), label(app, "Unlocked: "));
    }

    @Test
    public void theBuyAndRateOffersComeAfterOkWhenDue() {
        App app = game();
        // Setting lastTimeBuyOffer to 0 makes the buy offer due at the next OK, and flush stores
        // it before the tap. "Yes!" there does not grant the full version.
        App.prefs().putLong("lastTimeBuyOffer", 0).flush();
        app.tap("Truth");
        app.tap("OK");
        assertTrue(app.texts().contains("Get full version\nAbout the full version"));
        app.tap("Yes!");
        assertFalse(GamePreferences.instance.isFullVersion());

        // Likewise, a zero lastTimeRateOffer brings the rate offer. "Yes!" opens the store link
        // and marks the review as written.
        App.prefs().putLong("lastTimeRateOffer", 0).flush();
        app.tap("Dare");
        app.tap("OK");
        assertTrue(app.texts().contains("Rate this app please!"));
        app.tap("Yes!");
        assertEquals(Const.urlAndroid[1], app.started().getDataString());
        assertTrue(GamePreferences.instance.isWriteReview());
    }

    @Test
    public void theThirdLaunchOffersADiscountWithItsCountdown() throws InterruptedException {
        App first = game();
        // Each launch is counted. Two launches torn down fully, then a third, give a count of 3.
        first.pause().controller.stop().destroy();
        App.launch().pause().controller.stop().destroy();
        App third = App.launch();
        assertEquals(3, GamePreferences.instance.getLaunches());

        // The discount offer appears only after some time. The loop renders one frame every 100 ms
        // and polls up to 80 times, about eight seconds in all.
        for (int i = 0; i < 80 && !third.texts().contains("Discount: 50%"); i++) {
            Thread.sleep(100);
            third.frames(1);
        }
        assertTrue(third.texts().contains("Discount: 50%"));
        // The offer button is found by its "offer" style in the skin; its first child label holds
        // the countdown.
        MyTextButton offer = (MyTextButton) third.find(a -> a instanceof MyTextButton
                && ((MyTextButton) a).getStyle() == com.dratemex.pid.pidgame.Assets.skinPiD.get("offer", TextButton.TextButtonStyle.class));
        String countdown = ((Label) offer.getChildren().get(0)).getText().toString();
        // The pattern accepts only minutes 04 or 05, so the countdown read just after the offer
        // appears must be in that range.
        assertTrue(countdown, countdown.matches("0[45]:\\d\\d"));
    }
}
