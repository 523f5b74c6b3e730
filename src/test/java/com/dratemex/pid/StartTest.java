/*
 * Follows the app's start: a first launch shows AgeScreen, choosing the adult age leads to
 * ModesScreen, and a launch after that activity is destroyed opens GameScreen directly.
 */
package com.dratemex.pid;

import com.dratemex.pid.screens.AgeScreen;
import com.dratemex.pid.screens.GameScreen;
import com.dratemex.pid.screens.ModesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The start of the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchAsksTheAgeAndALaterOneGoesToTheGame() {
        App first = App.firstLaunch();
        assertEquals(AgeScreen.class, first.screen().getClass());
        first.pause().controller.resume();
        first.tap("> 18");
        assertEquals(ModesScreen.class, first.screen().getClass());
        // Tearing the first activity fully down lets App.launch start a new one that reads what
        // the first run stored.
        first.pause().controller.stop().destroy();

        App later = App.launch();
        assertEquals(GameScreen.class, later.screen().getClass());
    }
}
