/*
 * Checks the game details screen and the seller reviews screen under Robolectric. Ratings are
 * posted straight to the backend with rate, and games with the inherited game helper. Then open
 * starts GameDetailsActivity with the extras a games list would pass, and waitForDetails holds
 * until the rating text and the picture pager are filled. Assertions read texts, visibility and
 * rating values, and cover the buyer's and the owner's views, the average of the stars, the
 * five-review strip, and who may add a rating.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.ReviewsActivity;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A game's details with its seller's stars and reviews; all reviews and rating the seller. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tapGameOnHomeShowsItsDetails() throws Exception {
        JSONObject seller = signUp("Selim", "1"), buyer = signUp("Bassem", "1");
        // Ratings of 5 and 2 give the seller a truncated average of 3 and a count of 2.
        rate(signUp("Rami", "1"), seller, 5, "fast deal");
        rate(signUp("Nour", "1"), seller, 2, "late");
        String name = "Hades " + System.nanoTime();
        // The 2 passed to game yields two pages in the picture pager and two indicator dots,
        // checked below.
        game(seller, "1", name, 2, "price", "350", "isExchange", "1", "exchangeDesc", "", "region", "region 2");
        actAs(buyer);
        HomeActivity home = Screens.start(new Intent(context, HomeActivity.class));
        RecyclerView games = home.findViewById(R.id.recycle_view);
        Screens.waitUntil("the games", () -> Screens.texts(games).contains(name));
        // The game was posted just now, and the list is newest first, so the first child is its
        // row.
        tap(games.getChildAt(0));
        GameDetailsActivity details = Screens.next(home);
        waitForDetails(details);
        String shown = Screens.texts(details);
        // Passing all shown text as the message prints the whole screen when one of the expected
        // strings is missing.
        assertTrue(shown, shown.contains(name) && shown.contains("350 EGP") && shown.contains("New")
                && shown.contains("Support Arabic Language") && shown.contains("Exchange accepted")
                && shown.contains("region 2") && shown.contains("Selim") && shown.contains("0111"));
        ViewPager pager = details.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.indicator)).getChildCount());
        assertEquals(3, (int) ((RatingBar) details.findViewById(R.id.ratingBar)).getRating()); // (5+2)/2
        assertEquals("2 Reviews ", text(details, R.id.ratingNumber));
        RecyclerView reviews = details.findViewById(R.id.recycle_view);
        Screens.waitUntil("the reviews", () -> Screens.texts(reviews).contains("late"));
        assertTrue(Screens.texts(reviews).contains("Rami"));
        // A buyer gets the book button, and the owner's edit and delete bar stays hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.bookGame).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.linearAction).getVisibility());
    }

    @Test
    public void ownerSeesEditAndDeleteAndXboxGameShowsNoRegion() throws Exception {
        JSONObject seller = signUp("Omar", "1");
        String name = "Halo " + System.nanoTime();
        // A platform "2" game with arabic_support "2", which the screen shows as not supporting
        // Arabic and without any region line.
        JSONObject game = game(seller, "2", name, 1, "arabic_support", "2");
        actAs(seller);
        GameDetailsActivity details = open(game, name, 100, "2");
        String shown = Screens.texts(details);
        assertTrue(shown, shown.contains("Not Support Arabic Language")
                && shown.contains("No exchange") && !shown.contains("region"));
        // With no ratings the count reads " ( 0 ) Reviews ", a different format from the "2
        // Reviews " shown when there are ratings.
        assertEquals(" ( 0 ) Reviews ", text(details, R.id.ratingNumber));
        assertEquals(View.GONE, details.findViewById(R.id.reviewLinear).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearAction).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.bookGame).getVisibility());
        assertEquals(1, ((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void viewAllReviewsAndRateTheSeller() throws Exception {
        JSONObject seller = signUp("Sara", "1"), buyer = signUp("Badr", "1");
        rate(signUp("Rana", "1"), seller, 1, "never answered");
        String name = "Fifa " + System.nanoTime();
        JSONObject game = game(seller, "1", name, 1);
        actAs(buyer);
        GameDetailsActivity details = open(game, name, 100, "1");
        assertEquals(1, (int) ((RatingBar) details.findViewById(R.id.ratingBar)).getRating());
        Screens.click(details, R.id.viewAllTxt);
        ReviewsActivity reviews = Screens.next(details);
        // The form shows only after the screen learns that this buyer has not rated yet, so the
        // test waits for it.
        Screens.waitUntil("the rating form", () -> reviews.findViewById(R.id.addRatingLinear).getVisibility() == View.VISIBLE);
        Screens.waitUntil("the reviews", () -> Screens.texts(reviews).contains("never answered"));
        ((RatingBar) reviews.findViewById(R.id.ratingBar)).setRating(5);
        Screens.type(reviews, R.id.feedback, "honest seller");
        // The new review must show up in the list, and the form hides once the rating is accepted.
        Screens.click(reviews, R.id.submitbtn);
        RecyclerView list = reviews.findViewById(R.id.recycle_view);
        Screens.waitUntil("the new review", () -> Screens.texts(list).contains("honest seller"));
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reviews.findViewById(R.id.addRatingLinear).getVisibility());
        // Reopening the details fetches the new average: (1+5)/2 gives 3 stars from 2 reviews.
        details = open(game, name, 100, "1");
        assertEquals(3, (int) ((RatingBar) details.findViewById(R.id.ratingBar)).getRating()); // (1+5)/2
        assertEquals("2 Reviews ", text(details, R.id.ratingNumber));
    }

    @Test
    public void starsAreTheTruncatedAverageAndTheStripShowsTheFiveNewest() throws Exception {
        JSONObject seller = signUp("Hany", "1");
        // The stars add up to 28 over 6 ratings, about 4.67; the screen shows 4, which tells
        // truncation apart from rounding, which would show 5.
        int[] stars = {5, 5, 5, 5, 4, 4};
        for (int i = 0; i < stars.length; i++) {
            rate(signUp("Rater" + i, "1"), seller, stars[i], "review " + i);
        }
        String name = "Gran Turismo " + System.nanoTime();
        JSONObject game = game(seller, "1", name, 1);
        actAs(seller);
        GameDetailsActivity details = open(game, name, 100, "1");
        assertEquals(4, (int) ((RatingBar) details.findViewById(R.id.ratingBar)).getRating()); // 28/6
        RecyclerView strip = details.findViewById(R.id.recycle_view);
        Screens.waitUntil("the reviews", () -> strip.getAdapter() != null);
        // The details strip holds at most five reviews even though the seller has six; the reviews
        // screen lists all six.
        assertEquals(5, strip.getAdapter().getItemCount());
        Screens.click(details, R.id.viewAllTxt);
        ReviewsActivity all = Screens.next(details);
        RecyclerView list = all.findViewById(R.id.recycle_view);
        Screens.waitUntil("all reviews", () -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, all.findViewById(R.id.addRatingLinear).getVisibility()); // the seller himself
    }

    @Test
    public void onlyASignedInUserWhoHasNotRatedMayRate() throws Exception {
        JSONObject seller = signUp("Tamer", "1"), buyer = signUp("Yara", "1");
        // The extras the reviews screen reads: the platform, the seller's id and the seller's
        // name.
        Intent intent = new Intent(context, ReviewsActivity.class).putExtra("platform", "1")
                .putExtra("id", seller.getInt("id")).putExtra("name", "Tamer");
        // No user is set, only a platform, so this screen is a guest's.
        new sharedPreferences(context).user_platform("1");
        ReviewsActivity guest = Screens.start(intent);
        // txtInfo appears when the seller has no reviews, and a guest never gets the rating form.
        Screens.waitUntil("no reviews", () -> guest.findViewById(R.id.txtInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guest.findViewById(R.id.addRatingLinear).getVisibility());
        actAs(buyer);
        ReviewsActivity reviews = Screens.start(intent);
        Screens.waitUntil("the rating form", () -> reviews.findViewById(R.id.addRatingLinear).getVisibility() == View.VISIBLE);
        Screens.click(reviews, R.id.submitbtn);
        // Submitting with zero stars is refused by the screen before anything is sent.
        assertEquals("Please choose the stars first", ShadowToast.getTextOfLatestToast());
        // The rating is posted behind the open screen's back, so its form still shows and the
        // 2-star submit gets a refusal from the server.
        rate(buyer, seller, 4, "from another phone");
        ((RatingBar) reviews.findViewById(R.id.ratingBar)).setRating(2);
        Screens.click(reviews, R.id.submitbtn);
        Screens.waitUntil("the answer", () -> reviews.findViewById(R.id.addRatingLinear).getVisibility() == View.GONE);
        assertEquals("You rated this seller before", ShadowToast.getTextOfLatestToast());
        // A screen opened afresh lists the rating posted earlier and hides the form from this
        // buyer.
        ReviewsActivity again = Screens.start(intent);
        Screens.waitUntil("the reviews", () -> Screens.texts(again).contains("from another phone"));
        assertEquals(View.GONE, again.findViewById(R.id.addRatingLinear).getVisibility());
    }

    // ---------------------------------------------------------------- set-up helpers

    private void rate(JSONObject rater, JSONObject rated, int stars, String feedback) throws Exception {
        // Posts AddRating directly; stars are sent as a string.
        Screens.post("AddRating", "user_id", rater.getString("id"), "rated_id", rated.getString("id"),
                "rate", String.valueOf(stars), "feedback", feedback);
    }

    /** Opens the details screen with the extras a games list puts. */
    private GameDetailsActivity open(JSONObject game, String name, int price, String platform) throws Exception {
        // usedType 1 and checkFavorite 0 are fixed; the first picture URL comes from the game's
        // "Succeeded" array.
        GameDetailsActivity details = Screens.start(new Intent(context, GameDetailsActivity.class)
                .putExtra("game_id", game.getInt("product_values_id")).putExtra("game_name", name)
                .putExtra("game_image", game.getJSONArray("Succeeded").getString(0)).putExtra("game_price", price)
                .putExtra("usedType", 1).putExtra("checkFavorite", 0).putExtra("platform", platform));
        waitForDetails(details);
        return details;
    }

    private static void waitForDetails(GameDetailsActivity details) throws InterruptedException {
        // Polls until the rating count text and the pager adapter are both set, since neither is
        // filled when the screen starts.
        Screens.waitUntil("the details", () -> text(details, R.id.ratingNumber).length() > 0
                && ((ViewPager) details.findViewById(R.id.pager)).getAdapter() != null);
    }
}
