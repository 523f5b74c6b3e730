/*
 * Launches the app as on a first run and prints the first screen's class and its texts, asserting
 * nothing.
 */
package com.dratemex.pid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric starts MainActivity, App plays the GL thread, and this
 * prints the screen the player sees first and its texts. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        App app = App.firstLaunch();
        System.out.println("Shown: " + app.screen().getClass().getSimpleName() + " " + app.texts());
    }
}
