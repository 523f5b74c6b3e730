/*
 * Checks purchases and ads from the screens. With nothing granted, the full version stays locked.
 * After IAP.grant() of a game product, a purchase or restore unlocks it, raises getBobber() values
 * and sets the adDisabled activity preference. Interstitial timing is checked through the
 * lastAdDate preference, which the tests expect to be set to the current time when an interstitial
 * is shown.
 */
package com.dratemex.pid;

import android.content.Context;

import com.badlogic.gdx.pay.android.IAP;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dratemex.pid.screens.OptionsScreen;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.unity3d.ads2.a.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dratemex.pid.screens.MenuTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Purchases through gdx-pay to the billing stand-in, interstitials and the ad classes. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesAndAdsTest {

    /** From the menu through the modes and names screens to the game. */
    static void play(App app) {
        app.tap("Play");
        app.tap("In series");
        app.tap("Play");
    }

    static App options() {
        App app = menu();
        app.tap("Settings");
        assertEquals(OptionsScreen.class, app.screen().getClass());
        return app;
    }

    static boolean adsDisabled(App app) {
        // Read from the activity's own private preferences, not from the store behind
        // GamePreferences.
        return app.activity.getPreferences(Context.MODE_PRIVATE).getBoolean("adDisabled", false);
    }

    @Test
    public void theStoreAnswersUnpaidAndTheFullVersionStaysLocked() {
        App app = menu();
        app.tap("Full");
        app.tap("$ Restore");
        play(app);
        app.tap("21+");
        app.tap(app.button("gear", Button.ButtonStyle.class));
        app.tap("Get full version");
        app.tap("Restore");

        GamePreferences prefs = GamePreferences.instance;
        assertFalse(prefs.isFullVersion());
        assertFalse(prefs.isLevel(4));
        // getBobber(1) stays 4 while locked and is 8 once paid, as the next test expects.
        assertEquals(4, prefs.getBobber(1));
        assertFalse(adsDisabled(app));
    }

    @Test
    public void aPaidPurchaseUnlocksTheFullVersionAndHidesAds() {
        App app = menu();
        play(app);
        // The grant comes while the game screen is shown, and the test expects the next tap on
        // "21+" to see the version unlocked.
        IAP.grant(Const.fullSexID[1]);
        app.tap("21+");

        GamePreferences prefs = GamePreferences.instance;
        assertTrue(prefs.isFullVersion());
        assertEquals(8, prefs.getBobber(1));
        assertEquals(6, prefs.getBobber(5));
        assertTrue(adsDisabled(app));
    }

    @Test
    public void aRestoreUnlocksOnlyForTheGamesProducts() {
        App app = options();
        // A product other than the game's ids leaves the version locked, even after a restore.
        IAP.grant("another.product");
        app.tap("Restore");
        assertFalse(GamePreferences.instance.isFullVersion());

        IAP.grant(Const.fullSexIDDiscount[1]);
        app.tap("Restore");
        assertTrue(GamePreferences.instance.isFullVersion());
    }

    @Test
    public void interstitialsComeWhenTheirIntervalIsOverAndNotInTheFullVersion() {
        App app = menu();
        long before = System.currentTimeMillis();
        // lastAdDate is in milliseconds. 39 s ago is under the 40-second screen interval, so
        // opening Settings shows no interstitial and leaves the value as set.
        App.prefs().putLong("lastAdDate", before - 39_000).flush();
        app.tap("Settings");
        assertEquals(before - 39_000, App.prefs().getLong("lastAdDate"));
        app.back();
        // 41 s ago is past the interval, so the interstitial that comes stores the current time.
        App.prefs().putLong("lastAdDate", before - 41_000).flush();
        app.tap("Settings");
        assertTrue(App.prefs().getLong("lastAdDate") >= before);

        app.back();
        play(app);
        // During play the interval is 480 s, so 479 s pass without an ad and 481 s bring one.
        App.prefs().putLong("lastAdDate", before - 479_000).flush();
        app.tap("Truth");
        app.tap("OK");
        assertEquals(before - 479_000, App.prefs().getLong("lastAdDate"));
        App.prefs().putLong("lastAdDate", before - 481_000).flush();
        app.tap("Truth");
        app.tap("OK");
        assertTrue(App.prefs().getLong("lastAdDate") >= before);

        // In the full version no interstitial comes, even 481 s after the last one.
        GamePreferences.instance.setFullVersion(true);
        App.prefs().putLong("lastAdDate", before - 481_000).flush();
        app.tap("Truth");
        app.tap("OK");
        assertEquals(before - 481_000, App.prefs().getLong("lastAdDate"));
    }

    @Test
    public void theAdClassesPutEachValueOfAHeaderMapInItsOwnPair() {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put("Accept", List.of("text/html", "image/png"));
        headers.put("Empty", List.of());
        // The expected text has one [name, value] pair per value of a header and none for the
        // header with no values. Each slash is written as \/.
        assertEquals("[[\"Accept\",\"text\\/html\"],[\"Accept\",\"image\\/png\"]]", i.a(headers).toString());
    }
}
