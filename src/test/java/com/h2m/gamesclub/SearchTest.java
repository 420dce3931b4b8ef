/*
 * Robolectric tests of game search driven through real screens: home() enters as a guest on
 * PlayStation, search() opens the search screen from Home's menu, and query() fires the keyboard's
 * search action and returns the result screen, or null when none started. Games are created first,
 * and rows are awaited with Screens.waitUntil before asserting. A System.nanoTime suffix keeps
 * other tests' games from matching a query.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.SearchActivity;
import com.h2m.gamesclub.Activities.SearchResultActivity;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search games by name on either platform; recent searches are kept, re-run by a tap, cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchOnXboxFromHomeFindsTheGameAndOpensItAsXbox() throws Exception {
        // The query drops the first six characters, "Gears ", and is lowercased, so the game must
        // be found by a part from mid-name and regardless of case.
        String name = "Gears Of War " + System.nanoTime();
        game(signUp("Sam", "1"), "1", name + " PS", 1, "price", "150");
        game(signUp("Sam", "2"), "2", name, 1, "price", "250");
        HomeActivity home = home();
        SearchActivity search = search(home);
        Screens.click(search, R.id.XPlatform);
        SearchResultActivity result = query(search, name.toLowerCase().substring(6));
        RecyclerView list = result.findViewById(R.id.recycle_view);
        Screens.waitUntil("my game", () -> row(list, name) != null);
        assertEquals(name + "\n250 EGP\nNEW\n", Screens.texts(row(list, name)));
        // The PlayStation game's name contains the searched text too, so its absence shows the
        // results are filtered by platform, not only by name.
        assertNull(row(list, name + " PS"));
        row(list, name).findViewById(R.id.card_view).performClick();
        Intent details = shadowOf(result).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is told "2", the platform searched on, not the "1" that home()
        // stored.
        assertEquals("2", details.getStringExtra("platform"));
    }

    @Test
    public void aQueryIsKeptOnceRerunByATapAndClearedAndAnEmptyOneIsRefused() throws Exception {
        String name = "Zelda " + System.nanoTime();
        game(signUp("Sam", "1"), "1", name, 1, "price", "300");
        HomeActivity home = home();
        SearchActivity search = search(home);
        // An empty query starts no result screen, so query() gives null and only a toast explains.
        assertNull(query(search, ""));
        assertEquals(context.getString(R.string.search_query), ShadowToast.getTextOfLatestToast());
        // The same query is run twice; the reopened search screen must list it only once.
        query(search, name);
        query(search, name);
        SearchActivity again = search(home);
        RecyclerView recent = again.findViewById(R.id.recycle_view);
        assertEquals(1, recent.getAdapter().getItemCount());
        recent.getChildAt(0).performClick();
        SearchResultActivity result = Screens.next(again);
        RecyclerView list = result.findViewById(R.id.recycle_view);
        Screens.waitUntil("my game", () -> row(list, name) != null);
        // Clearing empties the shown list at once, and the search screen opened afterwards shows
        // that the stored queries are gone too.
        Screens.click(again, R.id.clear);
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(0, search(home).<RecyclerView>findViewById(R.id.recycle_view).getChildCount());
    }

    @Test
    public void moreResultsLoadBelowTheOnesShown() throws Exception {
        String tag = "Mario " + System.nanoTime() + " #";
        JSONObject seller = signUp("Sam", "1");
        // Eleven games, one more than fits the first page, so a second page has to be fetched.
        for (int i = 0; i <= 10; i++) {
            game(seller, "1", tag + i, 1);
        }
        RecyclerView list = query(search(home()), tag).findViewById(R.id.recycle_view);
        Screens.waitUntil("page 1", () -> row(list, tag + 10) != null);
        list.scrollBy(0, 1000);
        Screens.waitUntil("page 2", () -> list.getAdapter().getItemCount() > 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frames lay the list out
        // Row #10, the newest, headed the first page; if loading more reset the scroll, it would
        // be in view again and found.
        assertNull("the list went back to the top", row(list, tag + 10));
    }

    /** A guest on PlayStation, on the home list. */
    private HomeActivity home() throws Exception {
        // With a platform stored and no user, launching lands on Login (as StartTest checks),
        // where skipping enters as a guest.
        new sharedPreferences(context).user_platform("1");
        LoginActivity login = (LoginActivity) Screens.launch();
        Screens.click(login, R.id.skipBtn);
        return Screens.next(login);
    }

    private static SearchActivity search(HomeActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_search);
        return Screens.next(home);
    }

    /** Types the query and presses the keyboard's search key; gives back the result screen it opens, if any. */
    private static SearchResultActivity query(SearchActivity search, String query) throws Exception {
        EditText box = search.findViewById(R.id.search_edit);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.idle();
        // peek, unlike get, leaves the intent queued; no intent means the query was refused.
        Intent next = shadowOf(search).peekNextStartedActivity();
        return next == null ? null : Screens.next(search);
    }
}
