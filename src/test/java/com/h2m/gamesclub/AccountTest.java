/*
 * Drives the account screens end to end. Each test starts from Screens.launch or from stored login
 * data, moves through the screens with the Screens helpers, and checks what sharedPreferences
 * holds afterwards; Screens.post creates accounts directly on the server. Every email carries
 * System.nanoTime, so repeated runs never collide with an earlier account.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.PlatformActivity;
import com.h2m.gamesclub.Activities.SettingActivity;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choose a platform, then sign up, log in or go on as a guest. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Screens {
    /**
     * The app under test, whose preferences hold the stored platform, user id, name and type that
     * the asserts read.
     */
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
        // Sign-up answers asynchronously; the login screen finishing marks that the answer arrived
        // and the next screen was started.
        Screens.waitUntil("home", () -> login.isFinishing());
        Activity home = Screens.next(login);
        assertTrue(home instanceof HomeActivity);
        // Choosing XPlatform stores the platform as 2; the stored name is the one typed, and the
        // user type is 2 after this sign-up.
        assertEquals("2", sharedPreferences.get_user_platform(context));
        assertEquals("Xavier", sharedPreferences.get_user_name(context));
        assertEquals("2", sharedPreferences.get_user_type(context));
    }

    @Test
    public void logInAgainAfterSigningOut() throws Exception {
        String email = "l" + System.nanoTime() + "@example.com";
        // The account is made on the server first, and its id is taken from the first entry of the
        // answer's result array.
        String id = new JSONObject(Screens.post("sign_up", "name", "Lina", "email", email, "password", "pw1",
                "phone", "0101", "address", "Alex", "platform", "1")).getJSONArray("result").getJSONObject(0).getString("id");
        // Writing a logged-in user straight into preferences makes launch open HomeActivity, as
        // the cast below relies on, skipping the login screens.
        new sharedPreferences(context).user_data(id, Constant.User, "Lina", email, "Alex", "1", "0101", Constant.login_normal);
        HomeActivity home = (HomeActivity) Screens.launch();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingActivity settings = Screens.next(home);
        Screens.click(settings, R.id.sign_out);
        // Signing out resets the stored id to 0 at once, before the next screen is read.
        assertEquals("0", sharedPreferences.get_user_id(context));
        HomeActivity guestHome = Screens.next(settings);
        shadowOf(guestHome).clickMenuItem(R.id.action_settings);
        SettingActivity guestSettings = Screens.next(guestHome);
        Screens.click(guestSettings, R.id.login);
        LoginActivity login = Screens.next(guestSettings);
        Screens.type(login, R.id.email, email);
        Screens.type(login, R.id.password, "wrong");
        Screens.click(login, R.id.loginBtn);
        // A wrong password shows login_failed and leaves the user signed out with id 0.
        Screens.waitUntil("refusal", () -> context.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", sharedPreferences.get_user_id(context));
        Screens.type(login, R.id.password, "pw1");
        Screens.click(login, R.id.loginBtn);
        Screens.waitUntil("home", () -> login.isFinishing());
        assertTrue(Screens.next(login) instanceof HomeActivity);
        assertEquals(id, sharedPreferences.get_user_id(context));
        assertEquals("Lina", sharedPreferences.get_user_name(context));
        assertEquals("1", sharedPreferences.get_user_platform(context));
    }

    @Test
    public void emptyFieldsAndTakenEmailAreRefused() throws Exception {
        String email = "t" + System.nanoTime() + "@example.com";
        Screens.post("sign_up", "name", "Tom", "email", email, "password", "pw", "phone", "1", "address", "A", "platform", "2");
        PlatformActivity platform = (PlatformActivity) Screens.launch();
        Screens.click(platform, R.id.PSPlatform);
        LoginActivity login = Screens.next(platform);
        Screens.type(login, R.id.email, email);
        // With only the email typed, login is refused at once with a toast, before anything is
        // sent, so no wait is needed.
        Screens.click(login, R.id.loginBtn);
        assertEquals(context.getString(R.string.Please_fill_all_data), ShadowToast.getTextOfLatestToast());
        Screens.type(login, R.id.password, "pw");
        // Sign-up with email and password but no name, phone or address is refused the same way.
        Screens.click(login, R.id.signUpBtn);
        assertEquals(context.getString(R.string.Please_fill_all_data), ShadowToast.getTextOfLatestToast());
        Screens.type(login, R.id.user_name, "Tim");
        Screens.type(login, R.id.mobile, "2");
        Screens.type(login, R.id.address, "B");
        Screens.click(login, R.id.signUpBtn);
        // With every field filled, the server refuses the email taken by the earlier post; the
        // screen stays open and nobody is logged in.
        Screens.waitUntil("refusal", () -> context.getString(R.string.email_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("0", sharedPreferences.get_user_id(context));
    }

    @Test
    public void skipAsGuestKeepsOnlyThePlatform() throws Exception {
        PlatformActivity platform = (PlatformActivity) Screens.launch();
        Screens.click(platform, R.id.XPlatform);
        LoginActivity login = Screens.next(platform);
        // Skipping stores the chosen platform but leaves id and name at 0, which the asserts treat
        // as the guest state.
        Screens.click(login, R.id.skipBtn);
        assertTrue(Screens.next(login) instanceof HomeActivity);
        assertEquals("2", sharedPreferences.get_user_platform(context));
        assertEquals("0", sharedPreferences.get_user_id(context));
        assertEquals("0", sharedPreferences.get_user_name(context));
    }
}
