/*
 * Covers switching the language from the menu flag, the mapping of locales to task databases,
 * string fallback in LanguagesManager, the welcome-back bonus after a long absence, and Back on
 * the menu. Tests start either from MenuTest.menu or from afterHoursAway. afterHoursAway ends a
 * two-player game, moves the stored lastDate back and launches again.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dratemex.pid.App;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.DatabaseCopier;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.pidgame.ToDGame;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.LanguagesManager;
import com.dratemex.pid.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static com.dratemex.pid.screens.MenuTest.menu;
import static com.dratemex.pid.screens.MenuTest.unlocked;
import static com.dratemex.pid.screens.TruthOrDareTest.todgame;
import static com.dratemex.pid.screens.TruthOrDareTest.toGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Languages, the dialog screens and Back. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesAndDialogsTest {

    /**
     * Plays to a two-player game, optionally backs out to the menu, and tears the activity down.
     * It then sets lastDate to the given minutes before now and relaunches. The long literal keeps
     * the product from overflowing int; for example, 361 minutes is 21,660,000 ms.
     */
    static App afterHoursAway(int minutes, boolean leftOnTheGame) {
        App first = toGame("In series", "Bob", "M", "Ann", "F");
        if (!leftOnTheGame) first.back().back();
        first.pause().controller.stop().destroy();
        App.prefs().putLong("lastDate", System.currentTimeMillis() - minutes * 60_000L).flush();
        return App.launch();
    }

    @Test
    public void anotherFlagSwitchesTheLanguageAndItsTasks() {
        App app = menu();
        // The flag is the 100-wide image. The second tap picks the row whose second child is
        // labelled in Russian.
        app.tap(app.find(a -> a instanceof Image && a.getWidth() == 100));
        app.tap(app.find(a -> a instanceof Image && a.getParent().getChildren().size == 2
                && a.getParent().getChildren().get(1).toString().contains("Русский")));

        // Choosing Russian returns to the menu, stores the ru locale, switches to the Russian
        // database and marks the bobbers as initialised. The three fonts must then hold Cyrillic
        // glyphs.
        assertEquals(MenuScreen.class, app.screen().getClass());
        assertEquals("ru", GamePreferences.instance.getLocale());
        assertTrue(Const.DATABASE_NAME.endsWith("pid_ru.db"));
        assertTrue(GamePreferences.instance.isBobbersInit());
        assertTrue(app.texts().contains("Играть"));
        for (String font : new String[]{"default-font", "medium", "small"}) {
            assertTrue(font, Assets.skinPiD.getFont(font).getData().hasGlyph('Ж'));
        }

        app.tap("Играть");
        app.tap("По очереди");
        app.tap("Играть");
        ToDGame todgame = todgame(app);
        todgame.setRandomTask(ToDGame.ActionType.P, false);
        // A drawn task containing no Latin letters shows that tasks now come from the Russian
        // database.
        assertTrue(todgame.taskText, todgame.taskText.matches("(?s)[^a-zA-Z]*"));
    }

    @Test
    public void aLocaleMapsToItsDatabaseWhichIsCopiedOnce() {
        App app = menu();
        // Locales are mapped before copying: uk uses the ru database and de falls back to en.
        DatabaseCopier.copyDatabase("uk", null, true);
        assertEquals("ru", GamePreferences.instance.getLocale());
        DatabaseCopier.copyDatabase("de", null, true);
        assertEquals("en", GamePreferences.instance.getLocale());
        assertTrue(Const.DATABASE_NAME.endsWith("pid_en.db"));

        // An existing database file is not overwritten, so the written marker survives a later
        // copy for en.
        Gdx.files.absolute(Const.DATABASE_NAME).writeString("kept", false);
        DatabaseCopier.copyDatabase("en", null, true);
        assertEquals("kept", Gdx.files.absolute(Const.DATABASE_NAME).readString());
    }

    @Test
    public void aMissingKeyOrLanguageFallsBack() {
        menu();
        LanguagesManager lang = LanguagesManager.getInstance();
        // loadLanguage returns false for an unknown language and keeps the strings already loaded.
        // A key with no entry comes back as itself.
        assertTrue(lang.loadLanguage("ru"));
        assertEquals("Играть", lang.getStr("Play"));
        assertFalse(lang.loadLanguage("xx"));
        assertEquals("Играть", lang.getStr("Play"));
        assertEquals("No such key", lang.getStr("No such key"));
    }

    @Test
    public void afterSixHoursAwayTheGreetingGivesFiftyTasks() {
        // 361 minutes is just past six hours, so the greeting appears. OK adds 50 to the unlocked
        // sum and returns to the screen the player left, here the menu.
        App app = afterHoursAway(361, false);
        assertEquals(DialogScreen.class, app.screen().getClass());
        assertTrue(app.texts().contains("Welcome back! (+50 tasks!)"));
        int before = unlocked();
        app.tap("OK");
        assertEquals(before + 50, unlocked());
        assertEquals(MenuScreen.class, app.screen().getClass());

        app = afterHoursAway(361, true);
        app.tap("OK");
        assertEquals(GameScreen.class, app.screen().getClass());

        // At 359 minutes, under six hours, no greeting appears and the game screen opens at once.
        app = afterHoursAway(359, true);
        assertEquals(GameScreen.class, app.screen().getClass());
        // getMinutesBetween subtracts the second date from the first and truncates: 150,000 ms is
        // 2.5 minutes, giving 2, or -2 with the dates reversed.
        assertEquals(2, Tools.getMinutesBetween(new Date(150_000), new Date(0)));
        assertEquals(-2, Tools.getMinutesBetween(new Date(0), new Date(150_000)));
    }

    @Test
    public void backOnTheMenuAsksToRateThenToComeBackTomorrow() {
        App app = menu();
        // The first Back on the menu offers a rating. "No" leads to the come-back message, and
        // Back from that returns to the menu.
        app.back();
        assertTrue(app.texts().contains("Rate us please"));
        app.tap("No");
        assertTrue(app.texts().contains("Come back tomorrow for new tasks!"));

        app.back();
        assertEquals(MenuScreen.class, app.screen().getClass());
        app.back();
        // Accepting the rating marks the review as written and opens the store page.
        app.tap("Yes");
        assertTrue(GamePreferences.instance.isWriteReview());
        assertTrue(app.started().getDataString().endsWith("id=spin.the.bottle.truth.or.dare"));

        // Once the review is marked, two Backs end on the come-back message.
        app.back();
        app.back();
        assertTrue(app.texts().contains("Come back tomorrow for new tasks!"));
    }
}
