/*
 * Base class and helpers for the Robolectric screen tests. Test classes extend it to inherit the
 * @Before that replaces the Volley singleton and resets the home lists' sort. Its static helpers
 * start activities and follow the intents they fire, run the main looper, read the texts a view
 * tree shows, find list rows, and create server data with direct HTTP posts. start() and next()
 * build each activity through create, start and resume. waitUntil polls because server answers
 * arrive on other threads and are delivered through the main looper.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.h2m.gamesclub.Fragments.Fragment_PSGames;
import com.h2m.gamesclub.Fragments.Fragment_XGames;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.MultiPartRequest;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens under Robolectric, the way a user moves through them. */
public class Screens {

    /**
     * Each test starts with a new Volley queue, and the last test's requests are cancelled: an answer
     * still on its way would reach this test's screens, and a request that never finished would make
     * Volley hold back every later request to its address.
     * The home lists' sort starts over too.
     */
    @Before
    public void newRequestQueue() throws ReflectiveOperationException {
        // The singleton's private static field is reached by reflection so it can be cleared
        // between tests.
        Field instance = Singleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            RequestQueue last = ((Singleton) instance.get(null)).getRequestQueue();
            // Stopping the queue first prevents new dispatches while every queued or running
            // request is cancelled, since the predicate matches all.
            last.stop();
            last.cancelAll(request -> true);
        }
        // With the field set to null, the next use of Singleton builds a new queue.
        instance.set(null, null);
        for (Class<?> games : Arrays.asList(Fragment_PSGames.class, Fragment_XGames.class)) {
            Field sort = games.getDeclaredField("SORT"); // as in a new process: the newest first
            sort.setAccessible(true);
            // Both fragments' static sort is set back to "5" before each test.
            sort.set(null, "5");
        }
    }

    /** Starts the launcher activity of the manifest and lets the splash delay pass. */
    public static Activity launch() throws Exception {
        // The launch intent comes from the manifest, so the test follows whatever activity is
        // declared as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(intent);
        // Moving the clock forward 3000 ms runs the splash's delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return next(splash);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The activity class is taken from the intent's component, so an intent without one fails
        // here with a NullPointerException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and becoming
        // visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the activity started last. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once. Tests that only check a start use peekNextStartedActivity instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers from the stand-in arrive until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10-second limit. The looper is run before each check so
        // delivered answers reach the views first.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the looper after the click lets work posted by the click handler finish before
        // the caller checks anything.
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts the screen shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible or gone view contributes nothing, and neither do its children, since the
        // recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts are skipped, so blank fields add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first laid-out row of the list with a line (or run of lines) that reads text; null if none. */
    public static View row(RecyclerView list, String text) {
        // Only rows currently laid out are searched. For example, a row reading "Halo 5\n85 EGP\n"
        // becomes "\nHalo 5\n85 EGP\n", which contains "\nHalo 5\n" but not "\nHalo\n".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (("\n" + texts(list.getChildAt(i))).contains("\n" + text + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a list row a second after the last tap (rows ignore double taps). */
    public static void tap(View row) {
        // The clock moves forward one second so the tap is not taken as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.performClick();
        idle();
    }

    /** Calls the stand-in server directly (to set up another user's data). */
    public static String post(String endpoint, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // The trailing '&' is left in the body.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://gamesclub-host.example/gamesclub/" + endpoint + ".php").openConnection();
        // setDoOutput makes the connection send a POST body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a failed call fails the test instead of
        // returning an error body.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs up a new user on the stand-in (phone "0111" + name, address name + " street"); his sign_up row. */
    public static JSONObject signUp(String name, String platform) throws Exception {
        // The email carries nanoTime, so signing up the same name twice still gives two users. The
        // first row of "result" is returned.
        return new JSONObject(post("sign_up", "name", name, "email", name + System.nanoTime() + "@example.com",
                "password", "secret", "phone", "0111" + name, "address", name + " street", "platform", platform))
                .getJSONArray("result").getJSONObject(0);
    }

    /** Stores the user as the logged-in one; gives him back. */
    public static JSONObject actAs(JSONObject u) throws Exception {
        // The row's fields are passed in the order user_data takes them, with the normal login
        // type.
        new sharedPreferences(RuntimeEnvironment.getApplication()).user_data(u.getString("id"), u.getString("user_type"),
                u.getString("name"), u.getString("email"), u.getString("address"), u.getString("platform"),
                u.getString("phone"), Constant.login_normal);
        return u;
    }

    /**
     * These bytes fill the image file behind every upload made by game().
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Lists a game of the seller: upload.php with tiny images, uploadGame.php with fields over defaults; upload's JSON. */
    public static JSONObject game(JSONObject seller, String platform, String name, int images, String... fields)
            throws Exception {
        // One temporary file is listed as many times as images asks for, and it is deleted when
        // the JVM exits.
        File png = File.createTempFile("game", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), PNG);
        // The request is used only to build a multipart body and its content type here; it is not
        // added to a Volley queue.
        MultiPartRequest upload = new MultiPartRequest(null, null, new ArrayList<>(Collections.nCopies(images, png)),
                images, DatabaseURL.PATH);
        HttpURLConnection connection = (HttpURLConnection) new URL(DatabaseURL.PATH).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", upload.getBodyContentType());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(upload.getBody());
        }
        JSONObject draft = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The caller's fields are appended after these defaults, so the server sees both. For
        // example, "price", "50" sends price=100 first and then price=50, and 50 is kept. isRegion
        // is "1" only for platform "1".
        String[] defaults = {"game_id", draft.getString("product_values_id"), "platform", platform, "name", name,
                "price", "100", "user_id", seller.getString("id"), "used_id", "1", "phone", seller.getString("phone"),
                "address", seller.getString("address"), "description", "Boxed", "arabic_support", "1",
                "isExchange", "0", "isRegion", platform.equals("1") ? "1" : "0", "region", "region 2"};
        // a field given twice takes its last value, as in PHP
        assertEquals("success", post("uploadGame", Stream.concat(Arrays.stream(defaults), Arrays.stream(fields))
                .toArray(String[]::new)));
        return draft;
    }
}
