/*
 * Drives the first-launch flow through App. The age screen stores an age limit, levels and ad
 * consent; the modes screen stores the game type; the names screen adds, toggles, deletes and
 * saves players. Assertions read GamePreferences, the raw preference store behind it, GameState
 * and the labels on the stage. toNames() and addPlayer() let later tests start on the names screen
 * and add players the way a user does.
 */
package com.dratemex.pid;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.pidgame.Player;
import com.dratemex.pid.screens.GameScreen;
import com.dratemex.pid.screens.MenuScreen;
import com.dratemex.pid.screens.ModesScreen;
import com.dratemex.pid.screens.NamesScreen;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Age, modes and names screens. */
@RunWith(RobolectricTestRunner.class)
public class AgeModesNamesTest {

    static App toNames() {
        App app = App.firstLaunch();
        app.tap("> 18");
        // This age choice sets ad consent, unlike "0 - 13" in the next test.
        assertTrue(GamePreferences.instance.getTargetAdConsent());
        app.tap("In series");
        assertEquals(NamesScreen.class, app.screen().getClass());
        return app;
    }

    static void addPlayer(App app, String name, String sexStyle) {
        // Tapping the field gives it keyboard focus, so type() reaches it; the sex button then
        // adds the player.
        app.tap(app.find(a -> a instanceof TextField));
        app.type(name);
        app.tap(app.button(sexStyle, Button.ButtonStyle.class));
    }

    @Test
    public void anAgeButtonStoresTheLimitAndLevelsThenAsksTheMode() {
        App app = App.firstLaunch();
        app.tap("0 - 13");

        GamePreferences prefs = GamePreferences.instance;
        assertEquals(ModesScreen.class, app.screen().getClass());
        assertEquals(0, prefs.getAgeLimit());
        assertTrue(prefs.isLevel(0) && prefs.isLevel(1));
        assertFalse(prefs.isLevel(2) || prefs.isLevel(3) || prefs.isLevel(4));
        assertFalse(prefs.getTargetAdConsent());
        assertFalse(prefs.isFirstLaunch());
    }

    @Test
    public void termsAndPrivacyOpenTheirLinks() {
        App app = App.firstLaunch();
        app.tap("Terms of use");
        Intent terms = app.started();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        app.tap("Privacy policy");
        assertEquals("http://party-game.example/privacy-policy/", app.started().getDataString());
    }

    @Test
    public void aModeIsStoredAndBackGoesToTheMenu() {
        App app = App.firstLaunch();
        app.tap("> 18");
        app.tap("Randomly");
        assertEquals(NamesScreen.class, app.screen().getClass());
        assertEquals(Utils.GameType.R, GamePreferences.instance.getGameType());

        app.back();
        app.tap("Play");
        assertEquals(ModesScreen.class, app.screen().getClass());
        app.back();
        assertEquals(MenuScreen.class, app.screen().getClass());
    }

    @Test
    public void playersAreAddedToggledDeletedAndKept() {
        App app = toNames();
        addPlayer(app, "bob", "male");
        addPlayer(app, "ann", "female");
        assertTrue(app.texts().containsAll(List.of("Bob", "Ann")));
        // Each player is saved as the sex letter followed by the name with its first letter
        // capitalised, one key per player by index.
        assertEquals("MBob", App.prefs().getString("players0"));
        assertEquals("FAnn", App.prefs().getString("players1"));

        List<Actor> sexButtons = app.all(a -> a instanceof Button
                && ((Button) a).getStyle() == com.dratemex.pid.pidgame.Assets.skinPiD.get("male", Button.ButtonStyle.class));
        // The last male-styled button in drawing order is expected to be Bob's, and tapping it
        // turns him female.
        app.tap(sexButtons.get(sexButtons.size() - 1));
        assertEquals(Utils.Sex.F, GameState.instance.players.get(0).getSex());

        // The first trash button found is expected to remove Bob, which leaves one saved player.
        app.tap(app.button("trash", Button.ButtonStyle.class));
        assertFalse(app.texts().contains("Bob"));
        assertEquals(1, App.prefs().getInteger("playersAmount"));

        app.tap("Play");
        assertEquals(GameScreen.class, app.screen().getClass());
        assertTrue(app.texts().contains("Ann, let's start!"));
        // The activity is paused, stopped and destroyed, and the in-memory list is cleared, so the
        // next launch can only find Ann through what was saved.
        app.pause().controller.stop().destroy();
        GameState.instance.players.clear();

        App later = App.launch();
        assertTrue(later.texts().contains("Ann, let's start!"));
    }

    @Test
    public void anEmptyNameOrTheHintAddsNobodyAndTheFortyFirstIsRefused() {
        App app = toNames();
        app.tap(app.button("male", Button.ButtonStyle.class));
        app.tap(app.find(a -> a instanceof TextField));
        // Neither an empty field nor tapping the field without typing adds a player.
        app.tap(app.button("female", Button.ButtonStyle.class));
        assertEquals(0, GameState.instance.players.size());
        assertTrue(app.texts().contains("The list is empty"));

        // Forty players go straight into GameState without the screen, so the next add through the
        // screen is the forty-first and is refused.
        for (int i = 0; i < 40; i++) GameState.instance.players.add(new Player("P" + i, Utils.Sex.M));
        addPlayer(app, "zed", "male");
        assertEquals(40, GameState.instance.players.size());
        assertTrue(app.texts().contains("Too many players!"));
    }
}
