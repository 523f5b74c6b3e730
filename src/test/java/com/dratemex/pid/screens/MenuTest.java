/*
 * Exercises the menu: its buttons and labels opening each screen, the full-version restore, the
 * how-to-play pages leading to the about screen, and the one-time reward on the social and store
 * icons. menu() and unlocked() are shared helpers that other screen tests import. unlocked() sums
 * the bobber counts across all categories, so a test can compare the total before and after a
 * reward.
 */
package com.dratemex.pid.screens;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dratemex.pid.App;
import com.dratemex.pid.pidgame.DBHelper;
import com.dratemex.pid.util.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The menu, the intro pages and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * A first launch, the adult age choice, then Back from the modes screen lands on the menu,
     * which is asserted before returning.
     */
    public static App menu() {
        App app = App.firstLaunch();
        app.tap("> 18");
        app.back();
        assertEquals(MenuScreen.class, app.screen().getClass());
        return app;
    }

    /**
     * Sums each category's bobber, counting negative values as zero; for example, bobbers 5, -2
     * and 3 give 8.
     */
    static int unlocked() {
        DBHelper helper = new DBHelper();
        int sum = 0;
        for (int id : helper.getCategoriesIDs()) sum += Math.max(0, GamePreferences.instance.getBobber(id));
        helper.dispose();
        return sum;
    }

    @Test
    public void theMenuOpensItsScreens() {
        App app = menu();
        app.tap(app.button("play", Button.ButtonStyle.class));
        assertEquals(ModesScreen.class, app.screen().getClass());
        app.back();
        app.tap("Play");
        assertEquals(ModesScreen.class, app.screen().getClass());
        app.back();
        app.tap("Settings");
        assertEquals(OptionsScreen.class, app.screen().getClass());
        app.back();
        app.tap(app.button("gear", Button.ButtonStyle.class));
        assertEquals(OptionsScreen.class, app.screen().getClass());
        app.back();
        // The language flag is the 100-wide image not inside a button, which tells it apart from
        // the icon buttons.
        app.tap(app.find(a -> a instanceof Image && !(a.getParent() instanceof Button) && a.getWidth() == 100));
        assertEquals(LanguagesScreen.class, app.screen().getClass());
        app.back();
        assertEquals(MenuScreen.class, app.screen().getClass());

        // Restore without a purchase leaves the free version and stays on the menu.
        app.tap("Full");
        app.tap("$ Restore");
        assertFalse(GamePreferences.instance.isFullVersion());
        assertEquals(MenuScreen.class, app.screen().getClass());
    }

    @Test
    public void howToPlayShowsTheIntroPagesThenTheAbout() {
        App app = menu();
        app.tap("How to play");
        assertTrue(app.texts().containsAll(java.util.List.of("How to play", "Sit in a circle and take turns.")));
        app.tap("OK");
        assertTrue(app.texts().contains("Choose truth or dare."));
        // The intro pages advance either by OK or by tapping the 600-wide image. OK on the last
        // page opens the about screen.
        app.tap(app.find(a -> a instanceof Image && a.getWidth() == 600));
        assertTrue(app.texts().contains("Answer honestly or do the dare."));
        app.tap("OK");
        assertTrue(app.texts().contains("Press OK to pass the turn."));
        app.tap("OK");

        assertEquals(AboutScreen.class, app.screen().getClass());
        assertTrue(app.texts().get(app.texts().size() - 1).startsWith("Truth or Dare is a party game"));
        app.tap("User agreement");
        assertEquals(Intent.ACTION_VIEW, app.started().getAction());
        app.tap("Privacy policy");
        assertEquals("http://party-game.example/privacy-policy/", app.started().getDataString());
    }

    @Test
    public void theSocialAndStoreIconsRewardOnceThenOpenTheirLinks() {
        App app = menu();
        int before = unlocked();
        Button social = app.button("logofacebook", Button.ButtonStyle.class);
        // The first tap on the social icon adds 30 unlocked tasks and opens its page. Later taps
        // open the page without adding more.
        app.tap(social);
        assertEquals(before + 30, unlocked());
        assertEquals("https://www.facebook.com/examplegame", app.started().getDataString());
        app.tap(social);
        assertEquals(before + 30, unlocked());
        assertEquals("https://www.facebook.com/examplegame", app.started().getDataString());

        Button store = app.button("logoplay", Button.ButtonStyle.class);
        // The store icon rewards once in the same way, so two taps on it bring the total to 60
        // above the start.
        app.tap(store);
        app.tap(store);
        assertEquals(before + 60, unlocked());
        assertTrue(app.started().getDataString().endsWith("id=spin.the.bottle.truth.or.dare"));
    }
}
