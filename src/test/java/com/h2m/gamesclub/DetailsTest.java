package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.HomeActivity;
import com.h2m.gamesclub.Activities.ReviewsActivity;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: a game's details with its seller's stars and reviews; all reviews and rating the seller. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends Screens {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tapGameOnHomeShowsItsDetails() throws Exception {
        JSONObject seller = signUp("Selim"), buyer = signUp("Bassem");
        rate(signUp("Rami"), seller, 5, "fast deal");
        rate(signUp("Nour"), seller, 2, "late");
        String name = "Hades " + System.nanoTime();
        newGame(seller, "1", name, 2, "price", "350", "isExchange", "1", "exchangeDesc", "", "region", "region 2");
        actAs(buyer);
        HomeActivity home = Screens.start(new Intent(context, HomeActivity.class));
        RecyclerView games = home.findViewById(R.id.recycle_view);
        Screens.waitUntil("the games", () -> Screens.texts(games).contains(name));
        tap(games.getChildAt(0));
        GameDetailsActivity details = Screens.next(home);
        waitForDetails(details);
        String shown = Screens.texts(details);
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
        assertEquals(View.VISIBLE, details.findViewById(R.id.bookGame).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.linearAction).getVisibility());
    }

    @Test
    public void ownerSeesEditAndDeleteAndXboxGameShowsNoRegion() throws Exception {
        JSONObject seller = signUp("Omar");
        String name = "Halo " + System.nanoTime();
        JSONObject game = newGame(seller, "2", name, 1, "arabic_support", "2");
        actAs(seller);
        GameDetailsActivity details = open(game, name, 100, "2");
        String shown = Screens.texts(details);
        assertTrue(shown, shown.contains("Not Support Arabic Language")
                && shown.contains("No exchange") && !shown.contains("region"));
        assertEquals(" ( 0 ) Reviews ", text(details, R.id.ratingNumber));
        assertEquals(View.GONE, details.findViewById(R.id.reviewLinear).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearAction).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.bookGame).getVisibility());
        assertEquals(1, ((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void viewAllReviewsAndRateTheSeller() throws Exception {
        JSONObject seller = signUp("Sara"), buyer = signUp("Badr");
        rate(signUp("Rana"), seller, 1, "never answered");
        String name = "Fifa " + System.nanoTime();
        JSONObject game = newGame(seller, "1", name, 1);
        actAs(buyer);
        GameDetailsActivity details = open(game, name, 100, "1");
        assertEquals(1, (int) ((RatingBar) details.findViewById(R.id.ratingBar)).getRating());
        Screens.click(details, R.id.viewAllTxt);
        ReviewsActivity reviews = Screens.next(details);
        Screens.waitUntil("the rating form", () -> reviews.findViewById(R.id.addRatingLinear).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(reviews).contains("never answered"));
        ((RatingBar) reviews.findViewById(R.id.ratingBar)).setRating(5);
        Screens.type(reviews, R.id.feedback, "honest seller");
        Screens.click(reviews, R.id.submitbtn);
        RecyclerView list = reviews.findViewById(R.id.recycle_view);
        Screens.waitUntil("the new review", () -> Screens.texts(list).contains("honest seller"));
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reviews.findViewById(R.id.addRatingLinear).getVisibility());
        details = open(game, name, 100, "1");
        assertEquals(3, (int) ((RatingBar) details.findViewById(R.id.ratingBar)).getRating()); // (1+5)/2
        assertEquals("2 Reviews ", text(details, R.id.ratingNumber));
    }

    @Test
    public void starsAreTheTruncatedAverageAndTheStripShowsTheFiveNewest() throws Exception {
        JSONObject seller = signUp("Hany");
        int[] stars = {5, 5, 5, 5, 4, 4};
        for (int i = 0; i < stars.length; i++) {
            rate(signUp("Rater" + i), seller, stars[i], "review " + i);
        }
        String name = "Gran Turismo " + System.nanoTime();
        JSONObject game = newGame(seller, "1", name, 1);
        actAs(seller);
        GameDetailsActivity details = open(game, name, 100, "1");
        assertEquals(4, (int) ((RatingBar) details.findViewById(R.id.ratingBar)).getRating()); // 28/6
        RecyclerView strip = details.findViewById(R.id.recycle_view);
        Screens.waitUntil("the reviews", () -> strip.getAdapter() != null);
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
        JSONObject seller = signUp("Tamer"), buyer = signUp("Yara");
        Intent intent = new Intent(context, ReviewsActivity.class).putExtra("platform", "1")
                .putExtra("id", seller.getInt("id")).putExtra("name", "Tamer");
        new sharedPreferences(context).user_platform("1");
        ReviewsActivity guest = Screens.start(intent);
        Screens.waitUntil("no reviews", () -> guest.findViewById(R.id.txtInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guest.findViewById(R.id.addRatingLinear).getVisibility());
        actAs(buyer);
        ReviewsActivity reviews = Screens.start(intent);
        Screens.waitUntil("the rating form", () -> reviews.findViewById(R.id.addRatingLinear).getVisibility() == View.VISIBLE);
        Screens.click(reviews, R.id.submitbtn);
        assertEquals("Please choose the stars first", ShadowToast.getTextOfLatestToast());
        rate(buyer, seller, 4, "from another phone");
        ((RatingBar) reviews.findViewById(R.id.ratingBar)).setRating(2);
        Screens.click(reviews, R.id.submitbtn);
        Screens.waitUntil("the answer", () -> reviews.findViewById(R.id.addRatingLinear).getVisibility() == View.GONE);
        assertEquals("You rated this seller before", ShadowToast.getTextOfLatestToast());
        ReviewsActivity again = Screens.start(intent);
        Screens.waitUntil("the reviews", () -> Screens.texts(again).contains("from another phone"));
        assertEquals(View.GONE, again.findViewById(R.id.addRatingLinear).getVisibility());
    }

    // ---------------------------------------------------------------- set-up helpers

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private JSONObject signUp(String name) throws Exception {
        String answer = Screens.post("sign_up", "name", name, "email", name + System.nanoTime() + "@example.com",
                "password", "secret", "phone", "0111" + name, "address", name + " street", "platform", "1");
        return new JSONObject(answer).getJSONArray("result").getJSONObject(0);
    }

    private void actAs(JSONObject u) throws Exception {
        new sharedPreferences(context).user_data(u.getString("id"), u.getString("user_type"), u.getString("name"),
                u.getString("email"), u.getString("address"), u.getString("platform"), u.getString("phone"),
                Constant.login_normal);
    }

    private void rate(JSONObject rater, JSONObject rated, int stars, String feedback) throws Exception {
        Screens.post("AddRating", "user_id", rater.getString("id"), "rated_id", rated.getString("id"),
                "rate", String.valueOf(stars), "feedback", feedback);
    }

    /** Uploads the images (upload.php), then lists the game (uploadGame.php) with the fields given over the defaults; answers the upload's JSON. */
    private JSONObject newGame(JSONObject seller, String platform, String name, int images, String... fields)
            throws Exception {
        String boundary = "----b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < images; i++) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image" + i + "\"; filename=\"g"
                    + i + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(PNG);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"directory\"\r\n\r\nuploads\r\n--"
                + boundary + "\r\nContent-Disposition: form-data; name=\"numberOfFiles\"\r\n\r\n" + images + "\r\n--"
                + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://gamesclub-host.example/gamesclub/upload.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        JSONObject upload = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        String[] defaults = {"game_id", upload.getString("product_values_id"), "platform", platform, "name", name,
                "price", "100", "user_id", seller.getString("id"), "used_id", "1", "phone", seller.getString("phone"),
                "address", seller.getString("address"), "description", "Complete in box", "arabic_support", "1",
                "isExchange", "0", "isRegion", platform.equals("1") ? "1" : "0", "region", "region 1_ All"};
        // a field given twice takes its last value, as in PHP
        String[] pairs = Stream.concat(Arrays.stream(defaults), Arrays.stream(fields)).toArray(String[]::new);
        assertEquals("success", Screens.post("uploadGame", pairs));
        return upload;
    }

    /** Taps a list row; the rows ignore taps within a second of the clock's start (or of the last tap). */
    private static void tap(View row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.performClick();
        Screens.idle();
    }

    /** Opens the details screen with the extras a games list puts. */
    private GameDetailsActivity open(JSONObject game, String name, int price, String platform) throws Exception {
        GameDetailsActivity details = Screens.start(new Intent(context, GameDetailsActivity.class)
                .putExtra("game_id", game.getInt("product_values_id")).putExtra("game_name", name)
                .putExtra("game_image", game.getJSONArray("Succeeded").getString(0)).putExtra("game_price", price)
                .putExtra("usedType", 1).putExtra("checkFavorite", 0).putExtra("platform", platform));
        waitForDetails(details);
        return details;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForDetails(GameDetailsActivity details) throws InterruptedException {
        Screens.waitUntil("the details", () -> text(details, R.id.ratingNumber).length() > 0
                && ((ViewPager) details.findViewById(R.id.pager)).getAdapter() != null);
    }
}
