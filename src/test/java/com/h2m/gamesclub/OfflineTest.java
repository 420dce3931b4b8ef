/*
 * Tests the screens that check the network when the server's host name cannot be resolved. Before
 * each test it removes the server's line from the JVM hosts file named by the jdk.net.hosts.file
 * property. After the test it writes back the lines it read. Each test walks screens and checks
 * the failure text or toast shown, and that no list is loaded and no result screen is opened.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.SearchActivity;
import com.h2m.gamesclub.Activities.SettingActivity;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With the server's name unresolvable, the screens that check say so instead of loading. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Paths.get throws a NullPointerException if the property is unset, so the test JVM must be
     * started with it.
     */
    Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
    List<String> lines;

    /** The JVM's hosts file without the server's name (it is read again on every lookup). */
    @Before
    public void serverNameUnresolvable() throws Exception {
        lines = Files.readAllLines(hosts);
        // Only lines ending in a single space and the server's name are dropped. Every other host
        // mapping stays in place.
        Files.write(hosts, lines.stream().filter(line -> !line.endsWith(" gamesclub-host.example")).collect(Collectors.toList()));
    }

    @After
    public void serverNameBack() throws Exception {
        // @After runs even when a test fails, so a failed test never leaves the name unresolvable
        // for the next one.
        Files.write(hosts, lines);
    }

    @Test
    public void homeSaysTheConnectionFailedInsteadOfLoading() throws Exception {
        // A stored user makes the launch path end on the home screen, as the cast on the next line
        // requires.
        new sharedPreferences(context).user_data("7", Constant.User, "Omar", "omar@example.com", "Cairo", "2", "0100", Constant.login_normal);
        HomeActivity home = (HomeActivity) Screens.launch();
        assertTrue(Screens.texts(home).contains(context.getString(R.string.connection_failed)));
        // The adapter is never set, because the list's load failed.
        assertNull(home.<RecyclerView>findViewById(R.id.recycle_view).getAdapter());
        shadowOf(home).clickMenuItem(R.id.action_sort);
        assertEquals(context.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingActivity settings = Screens.next(home);
        // The wishlist button answers with a toast, while orders opens its screen and shows the
        // failure text inside it.
        Screens.click(settings, R.id.wishlist);
        assertEquals(context.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
        Screens.click(settings, R.id.orders);
        assertTrue(Screens.texts(Screens.next(settings)).contains(context.getString(R.string.connection_failed)));
        // The hosts file is restored in the middle of the test. The sort check after it depends
        // only on how the home screen was built.
        Files.write(hosts, lines); // back online: the home screen built without the list still can't sort
        shadowOf(home).clickMenuItem(R.id.action_sort);
        // No popup appears, because sorting needs the list that failed to load at creation.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void searchAndLogInSaySo() throws Exception {
        // Only a platform is stored and no user, so launching lands on the login screen, and
        // skipping leads to home.
        new sharedPreferences(context).user_platform("1");
        LoginActivity login = (LoginActivity) Screens.launch();
        Screens.click(login, R.id.skipBtn);
        HomeActivity home = Screens.next(login);
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchActivity search = Screens.next(home);
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("halo");
        // The search action on the keyboard triggers the search, which is refused before any
        // result screen starts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(context.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingActivity settings = Screens.next(home);
        Screens.click(settings, R.id.login);
        LoginActivity again = Screens.next(settings);
        Screens.type(again, R.id.email, "omar@example.com");
        Screens.type(again, R.id.password, "pw");
        Screens.click(again, R.id.loginBtn);
        assertEquals(context.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
        // A refused login stores no user id, so it stays "0".
        assertEquals("0", sharedPreferences.get_user_id(context));
    }
}
