/*
 * Robolectric tests of the settings area. settings() starts Home straight from an intent, skipping
 * the splash screen, and opens settings from Home's menu, so each test first stores whatever
 * platform or account it needs: a platform alone makes a guest, and actAs(signUp(...)) a signed-in
 * user. Changes the server must keep are checked by posting to its login endpoint and reading the
 * first row of the result array.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.h2m.gamesclub.Activities.ContactUsActivity;
import com.h2m.gamesclub.Activities.EditAccountActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.SettingActivity;
import com.h2m.gamesclub.Fragments.Fragment_PSGames;
import com.h2m.gamesclub.Fragments.Fragment_XGames;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Edit my profile, contact us, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();
    private SettingActivity settings() throws Exception {
        HomeActivity home = Screens.start(new Intent(context, HomeActivity.class));
        shadowOf(home).clickMenuItem(R.id.action_settings);
        return Screens.next(home);
    }

    @Test
    public void editProfile() throws Exception {
        // me keeps the account's email for the server-side check at the end.
        JSONObject me = actAs(signUp("Salma", "1"));
        SettingActivity settings = settings();
        Screens.click(settings, R.id.edit_profile);
        EditAccountActivity edit = Screens.next(settings);
        assertEquals("0111Salma", ((TextView) edit.findViewById(R.id.mobile)).getText().toString());

        Screens.click(edit, R.id.editBtn);
        assertEquals(context.getString(R.string.no_changes), ShadowToast.getTextOfLatestToast());

        // Two changes, a new phone and the Xbox platform, are saved together.
        Screens.type(edit, R.id.mobile, "0111");
        Screens.click(edit, R.id.XPlatform);
        Screens.click(edit, R.id.editBtn);
        // The edit screen finishes only once the save is through, so Home can be taken only after
        // that.
        Screens.waitUntil("home", edit::isFinishing);
        HomeActivity home = Screens.next(edit);
        // Home now shows the Xbox list, matching the platform "2" stored on the device.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_XGames);
        assertEquals("2", sharedPreferences.get_user_platform(context));
        // Logging in again on the server proves both changes reached it, not only the device.
        JSONObject stored = new JSONObject(Screens.post("login", "email", me.getString("email"), "password", "secret"))
                .getJSONArray("result").getJSONObject(0);
        assertEquals("0111", stored.getString("phone"));
        assertEquals("2", stored.getString("platform"));
    }

    @Test
    public void contactUs() throws Exception {
        new sharedPreferences(context).user_platform("1");
        // A guest, with a platform but no user, is sent to Login on submit instead of sending
        // anything.
        ContactUsActivity guest = Screens.start(new Intent(context, ContactUsActivity.class));
        Screens.type(guest, R.id.contact_message, "Hello");
        Screens.click(guest, R.id.submitbtn);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        actAs(signUp("Salma", "1"));
        SettingActivity settings = settings();
        Screens.click(settings, R.id.contact_us);
        ContactUsActivity contact = Screens.next(settings);
        Screens.click(contact, R.id.submitbtn);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("empty"));
        Screens.type(contact, R.id.contact_message, "Is there a Zelda game?");
        Screens.click(contact, R.id.submitbtn);
        // The screen finishes when the message has been sent, and then thanks the user by toast.
        Screens.waitUntil("thanks", contact::isFinishing);
        assertEquals("Thanks for contact us", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsScreen() throws Exception {
        new sharedPreferences(context).user_platform("1");
        SettingActivity guest = settings();
        // A guest sees the login or sign-up prompt in the spot where a signed-in user's name
        // appears below.
        assertEquals(context.getString(R.string.login_or_sign_up), ((TextView) guest.findViewById(R.id.login)).getText().toString());

        actAs(signUp("Salma", "1"));
        SettingActivity settings = settings();
        assertEquals("Salma", ((TextView) settings.findViewById(R.id.login)).getText().toString());
        Screens.click(settings, R.id.terms);
        // Terms opens an https page through a view intent; rate opens this package's store page.
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
        Screens.click(settings, R.id.rate);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.h2m.gamesclub", store.getDataString());

        // Signing out keeps the stored platform but resets the user id to "0".
        Screens.click(settings, R.id.sign_out);
        HomeActivity home = Screens.next(settings); // still on PlayStation's games
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_PSGames);
        assertEquals("0", sharedPreferences.get_user_id(context));
    }
}
