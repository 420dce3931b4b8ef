package com.h2m.gamesclub;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.PlatformActivity;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the splash screen opens the screen that fits the stored profile. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Context context = RuntimeEnvironment.getApplication();

    /** Lets the answers still on their way arrive: Volley holds back a request to a URL until the answer to the last one is delivered. */
    @After
    public void answersArrive() throws Exception {
        Screens.waitUntil("the last answers", () -> {
            boolean[] open = {false};
            Singleton.getInstance(context).getRequestQueue().cancelAll(request -> {
                open[0] = true;
                return false;
            });
            return !open[0];
        });
    }

    @Test
    public void newUserLandsOnPlatformChoice() throws Exception {
        assertTrue(Screens.launch() instanceof PlatformActivity);
    }

    @Test
    public void storedPlatformLandsOnLogin() throws Exception {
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
}
