package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.PlatformActivity;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: choose a platform, then sign up, log in or go on as a guest. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chooseXboxAndSignUp() throws Exception {
        PlatformActivity platform = (PlatformActivity) Screens.launch();
        Screens.click(platform, R.id.XPlatform);
        LoginActivity login = Screens.next(platform);
        String email = "x" + System.nanoTime() + "@example.com";
        Screens.type(login, R.id.email, email);
        Screens.type(login, R.id.password, "secret");
        Screens.type(login, R.id.user_name, "Xavier");
        Screens.type(login, R.id.mobile, "0100");
        Screens.type(login, R.id.address, "Giza");
        Screens.click(login, R.id.signUpBtn);
        Screens.waitUntil("home", () -> login.isFinishing());
        Activity home = Screens.next(login);
        assertTrue(home instanceof HomeActivity);
        assertEquals("2", sharedPreferences.get_user_platform(context));
        assertEquals("Xavier", sharedPreferences.get_user_name(context));
        assertEquals("2", sharedPreferences.get_user_type(context));
    }
}
