/*
 * Makes no assertions: Screens.launch gives the screen the app first shows, and Screens.texts its
 * text, printed under the screen's simple class name.
 */
package com.h2m.gamesclub;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app as its launcher does, under Robolectric, and
 * prints the screen the user lands on. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Screens.launch();
        System.out.println("\n=== " + screen.getClass().getSimpleName() + " ===\n" + Screens.texts(screen));
    }
}
