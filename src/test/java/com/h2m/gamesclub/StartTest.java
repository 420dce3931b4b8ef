/*
 * Robolectric tests of where launching the app lands, each seeding its own preferences through the
 * app's sharedPreferences helper before Screens.launch. Robolectric gives every test fresh
 * preferences, so a launch with nothing seeded is a first run.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.PlatformActivity;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash screen opens the screen that fits the stored profile. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newUserLandsOnPlatformChoice() throws Exception {
        // Nothing stored: the platform must be chosen first.
        assertTrue(Screens.launch() instanceof PlatformActivity);
    }

    @Test
    public void storedPlatformLandsOnLogin() throws Exception {
        // A platform without a user leads to Login, not Home.
        new sharedPreferences(context).user_platform("2");
        assertTrue(Screens.launch() instanceof LoginActivity);
    }

    @Test
    public void storedUserLandsOnHome() throws Exception {
        // the first account on a fresh server has id 1, the admin's type code
        new sharedPreferences(context).user_data("1", Constant.User, "Sam", "sam@example.com", "Cairo", "1", "0100", Constant.login_normal);
        Activity screen = Screens.launch();
        assertTrue(screen instanceof HomeActivity);
    }

    @Test
    public void storedAdminLandsOnHome() throws Exception {
        // An admin profile with an id other than 1 also goes straight to Home.
        new sharedPreferences(context).user_data("5", Constant.Admin, "Ali", "ali@example.com", "Cairo", "2", "0100", Constant.login_normal);
        assertTrue(Screens.launch() instanceof HomeActivity);
    }
}
