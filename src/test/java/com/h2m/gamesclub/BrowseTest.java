/*
 * Drives the home games list under Robolectric against the backend that the Screens helpers post
 * to. Each test registers users and posts games whose names carry a System.nanoTime() suffix, so
 * rows can be told apart from any other games on the server. It then opens the home screen as a
 * guest or as a signed-in user and polls the RecyclerView until the expected rows are laid out.
 * The private helpers build every path the tests take: home stores the platform and skips the
 * login screen, signedIn acts as a fresh user, wishlist goes through settings, and sortBy taps an
 * entry of the sort popup.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.h2m.gamesclub.Activities.FavoriteActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Activities.SettingActivity;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.time.Duration;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home list of the platform's games, paged as it scrolls, sorted, with hearts. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends Screens {
    /**
     * The application context; home() writes the chosen platform through it before the login
     * screen is launched.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeListsThePlatformsGamesWithPriceNewHeartAndStars() throws Exception {
        // The seller is on platform "2" and the rater signs up on platform "1"; the row's 4 stars
        // come from this single rating.
        JSONObject seller = signUp("Sam", "2");
        Screens.post("AddRating", "user_id", signUp("Rami", "1").getString("id"), "rated_id", seller.getString("id"),
                "rate", "4", "feedback", "fair");
        // The nanoTime suffix makes the name unique, so row(list, name) cannot match a game
        // another run left on the server.
        String name = "Halo " + System.nanoTime();
        // A platform "1" game from the same seller; the assertNull at the end proves the platform
        // "2" list leaves it out.
        game(seller, "1", name + " PS", 1, "price", "200");
        game(seller, "2", name, 1, "price", "350");
        RecyclerView list = home("2").findViewById(R.id.recycle_view);
        Screens.waitUntil("my game", () -> row(list, name) != null);
        View row = row(list, name);
        // The row's texts in layout order, one per line: the name, the price with an " EGP"
        // suffix, the NEW label and "( 1 )".
        assertEquals(name + "\n350 EGP\nNEW\n( 1 )\n", Screens.texts(row));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        // A guest has no favourites, so the heart is drawn from the unselected resource.
        assertEquals(R.drawable.favourite_unselected, heart(row));
        assertNull(row(list, name + " PS"));
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPage() throws Exception {
        JSONObject seller = signUp("Sam", "1");
        String tag = "Page" + System.nanoTime() + " #";
        // Runs i = 0..10, so eleven games, one more than a page of 10; with newest first, tag+10
        // lands on page 1 and tag+0 only on page 2.
        for (int i = 0; i <= 10; i++) {
            game(seller, "1", tag + i, 1, "price", "" + (100 + i));
        }
        RecyclerView list = home("1").findViewById(R.id.recycle_view);
        Screens.waitUntil("page 1", () -> row(list, tag + 10) != null);
        // Exactly ten items before any scrolling fixes the page size that the rest of the class
        // relies on.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 1000);
        Screens.waitUntil("page 2", () -> list.getAdapter().getItemCount() > 10);
        // The adapter change is laid out only in later frames, so the looper is run for a second
        // before asking which rows are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frames lay the list out
        // After more rows are appended, the list must stay scrolled down; if it reset to the top,
        // tag+10 would be a laid-out row again.
        assertNull("the list went back to the top", row(list, tag + 10));
        // Position 10 is the eleventh item, the oldest game tag+0, which only the second page
        // brings.
        list.scrollToPosition(10);
        Screens.waitUntil("my oldest game", () -> row(list, tag + 0) != null);
    }

    @Test
    public void sortPopupReordersTheListAndPagesOn() throws Exception {
        JSONObject seller = signUp("Sam", "2");
        String tag = "Sort" + System.nanoTime() + " $";
        // Games are posted cheapest first, so newest-first puts tag+11 on top and cheapest-first
        // puts tag+1 on top; every switch of order changes the first row.
        for (int price = 1; price <= 11; price++) {
            game(seller, "2", tag + price, 1, "price", "" + price);
        }
        HomeActivity home = home("2");
        RecyclerView list = home.findViewById(R.id.recycle_view);
        Screens.waitUntil("newest first", () -> first(list, tag + 11));
        sortBy(home, R.string.sort_cheapest);
        Screens.waitUntil("cheapest first", () -> first(list, tag + 1));
        // Re-sorting starts over from one page of 10 rather than appending to the rows already
        // loaded.
        assertEquals(10, list.getAdapter().getItemCount());
        // Checks the order inside the page as well: the second laid-out child must be the next
        // price, 2.
        assertEquals(list.getChildAt(1), row(list, tag + 2));
        // The scroll sits inside the predicate, so every poll scrolls further until page 2
        // delivers tag+11, the dearest of the eleven.
        Screens.waitUntil("page 2", () -> {
            list.scrollBy(0, 1000);
            return row(list, tag + 11) != null;
        });
        sortBy(home, R.string.sort_newest);
        Screens.waitUntil("newest first again", () -> first(list, tag + 11));

        sortBy(home, R.string.sort_cheapest); // a new home screen keeps the order, every game once
        HomeActivity again = home("2");
        RecyclerView list2 = again.findViewById(R.id.recycle_view);
        Screens.waitUntil("cheapest first", () -> first(list2, tag + 1));
        Screens.waitUntil("page 2", () -> {
            list2.scrollBy(0, 1000);
            return row(list2, tag + 11) != null;
        });
        // Splitting the text of all rows on the tag gives one more piece than there are matches;
        // 12 pieces means each of the 11 games appears once, with no page repeated. Pattern.quote
        // is needed because the tag contains "$".
        assertEquals(11, DeviceGallery.rows(again, R.id.recycle_view).split(Pattern.quote(tag)).length - 1);
    }

    @Test
    public void pickingASortAfterScrollingClearsTheListAndPagesFromTheStart() throws Exception {
        JSONObject seller = signUp("Sam", "1");
        String tag = "Dear" + System.nanoTime() + " $";
        // Posted from 90011 down, so newest first shows 90001 on top; under dearest first, 90011
        // must be the first row of the whole platform "1" list, so the prices sit far above the
        // others used in this class.
        for (int price = 90011; price >= 90001; price--) {
            game(seller, "1", tag + price, 1, "price", "" + price);
        }
        HomeActivity home = home("1");
        RecyclerView list = home.findViewById(R.id.recycle_view);
        Screens.waitUntil("page 2", () -> {
            list.scrollBy(0, 1000);
            // The adapter can still be null before the first answer arrives, so it is checked
            // before counting.
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 10;
        });
        sortBy(home, R.string.sort_expensive);
        list.scrollBy(0, -1000); // before the new order's answer: no rows of the old one are drawn
        Screens.waitUntil("dearest first", () -> first(list, tag + 90011));
        // Picking a sort after scrolling clears the two pages loaded before; only the first page
        // of the new order remains.
        assertEquals(10, list.getAdapter().getItemCount());
        Screens.waitUntil("page 2 of the new order", () -> {
            list.scrollBy(0, 1000);
            return row(list, tag + 90001) != null;
        });
        sortBy(home, R.string.sort_newest);
    }

    @Test
    public void heartMarksAFavouriteThatTheWishlistShows() throws Exception {
        String name = "Forza " + System.nanoTime();
        game(signUp("Sam", "2"), "2", name, 1, "price", "500");
        // A freshly signed-up user, so the wishlist starts empty and the heart starts unfilled.
        HomeActivity home = signedIn("2");
        RecyclerView list = home.findViewById(R.id.recycle_view);
        Screens.waitUntil("my game", () -> row(list, name) != null);
        // A signed-in user's tap toggles the favourite in place; compare the guest at the end of
        // the next test.
        row(list, name).findViewById(R.id.favourite_image).performClick();
        Screens.waitUntil("a filled heart", () -> heart(row(list, name)) == R.drawable.favourite_selected);
        // The wishlist is reached through the settings screen, and its list must show the game
        // just favourited.
        RecyclerView favourites = wishlist(home).findViewById(R.id.recycle_view);
        Screens.waitUntil("my favourite", () -> row(favourites, name) != null);
    }

    @Test
    public void heartStaysOnWhileMorePagesLoadThenGoesOffAndAGuestIsSentToLogIn() throws Exception {
        JSONObject seller = signUp("Sam", "1");
        String tag = "Gran Turismo " + System.nanoTime() + " #";
        for (int i = 0; i <= 10; i++) {
            game(seller, "1", tag + i, 1, "price", "" + (400 + i));
        }
        // tag+10 is the newest of the eleven, so it is the first row of page 1.
        String name = tag + 10;
        HomeActivity home = signedIn("1");
        RecyclerView list = home.findViewById(R.id.recycle_view);
        Screens.waitUntil("my game", () -> row(list, name) != null);
        row(list, name).findViewById(R.id.favourite_image).performClick();
        Screens.waitUntil("a filled heart", () -> heart(row(list, name)) == R.drawable.favourite_selected);
        // Loading page 2 after the favourite was set rebinds the rows; the heart must still be
        // filled when the list is scrolled back.
        Screens.waitUntil("page 2", () -> {
            list.scrollBy(0, 1000);
            return list.getAdapter().getItemCount() > 10;
        });
        list.scrollToPosition(0);
        Screens.waitUntil("my game again", () -> row(list, name) != null);
        assertEquals(R.drawable.favourite_selected, heart(row(list, name)));
        // A second tap clears the favourite, and the wishlist must then show its empty-state text.
        row(list, name).findViewById(R.id.favourite_image).performClick();
        Screens.waitUntil("an empty heart", () -> heart(row(list, name)) == R.drawable.favourite_unselected);
        FavoriteActivity favourites = wishlist(home);
        Screens.waitUntil("no favourites", () -> Screens.texts(favourites).contains(favourites.getString(R.string.no_favourites)));

        // A guest home screen on the same platform, opened through the login screen's skip button.
        RecyclerView guestList = home("1").findViewById(R.id.recycle_view);
        Screens.waitUntil("my game", () -> row(guestList, name) != null);
        row(guestList, name).findViewById(R.id.favourite_image).performClick();
        // A guest's heart tap does not toggle; it starts LoginActivity, read from the next started
        // activity intent.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new user signed in on the platform, on the home list. */
    private HomeActivity signedIn(String platform) throws Exception {
        // The cast holds because launching while signed in lands on HomeActivity, whereas home()
        // gets LoginActivity from the same call.
        actAs(signUp("Sam", platform));
        return (HomeActivity) Screens.launch();
    }

    /** Settings from the home menu, then "wishlist". */
    private static FavoriteActivity wishlist(HomeActivity home) throws Exception {
        // Clicks the overflow settings item, then the wishlist entry; each step takes the activity
        // that the previous one started.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingActivity settings = Screens.next(home);
        Screens.click(settings, R.id.wishlist);
        return Screens.next(settings);
    }

    /** A guest on the platform, on the home list. */
    private HomeActivity home(String platform) throws Exception {
        // The platform has to be stored before the login screen starts, because the guest's list
        // is filtered by it.
        new sharedPreferences(context).user_platform(platform);
        LoginActivity login = (LoginActivity) Screens.launch();
        Screens.click(login, R.id.skipBtn);
        return Screens.next(login);
    }

    /** Opens the sort popup from the home menu and taps the entry with that title. */
    private static void sortBy(HomeActivity home, int title) {
        // The sort item opens a popup rather than a menu, so the looper is idled before the popup
        // window can be fetched.
        shadowOf(home).clickMenuItem(R.id.action_sort);
        Screens.idle();
        // The popup's content is a ListView whose items are MenuItem objects.
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Entries are matched by title against the string resource; if none matches, nothing is
        // clicked and the caller's waitUntil times out.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((MenuItem) entries.getAdapter().getItem(i)).getTitle().equals(home.getString(title))) {
                // Passes a null view, with the position doubling as the id, which is enough to
                // fire the list's item click listener.
                entries.performItemClick(null, i, i);
            }
        }
        // Lets the click's reload request go out before the caller starts polling.
        Screens.idle();
    }

    /** The list's first laid-out row reads text. */
    private static boolean first(RecyclerView list, String text) {
        // The child-count guard matters: with no rows, getChildAt(0) and a missing row would both
        // be null and compare equal.
        return list.getChildCount() > 0 && row(list, text) == list.getChildAt(0);
    }

    /**
     * Robolectric records the resource a drawable was created from, so the heart is compared with
     * the R.drawable ids.
     */
    private static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.favourite_image)).getDrawable()).getCreatedFromResId();
    }
}
