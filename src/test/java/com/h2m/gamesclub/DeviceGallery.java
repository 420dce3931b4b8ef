package com.h2m.gamesclub;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.MultiPartRequest;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's picture gallery under Robolectric: a MediaStore provider (authority "media") over
 * JPEG files made here, newest first; plus the setup the photo tests share (the acting user, a game
 * he published earlier, a tap on a list row).
 */
public class DeviceGallery extends ContentProvider {
    private static final List<File> pictures = new ArrayList<>();

    /** Before each photo test: the gallery permissions granted. */
    public static void prepare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Puts n new 2000x1500 pictures in the gallery (cell k of a picker shows picture k-1). */
    public static List<File> install(int n) throws Exception {
        pictures.clear();
        File dir = Files.createTempDirectory("DCIM").toFile();
        dir.deleteOnExit();
        for (int i = 0; i < n; i++) {
            BufferedImage image = new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, i, 0xffffff);
            File file = new File(dir, "photo" + i + ".jpg");
            ImageIO.write(image, "jpg", file);
            file.deleteOnExit();
            pictures.add(file);
        }
        Robolectric.buildContentProvider(DeviceGallery.class).create("media");
        return new ArrayList<>(pictures);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
        for (int i = 0; i < pictures.size(); i++) {
            cursor.addRow(new Object[] {pictures.get(i).getName(), pictures.get(i).getPath(), pictures.size() - i});
        }
        return cursor;
    }

    /** Signs up a new user on the stand-in and stores his profile as the logged-in one; his id. */
    public static String signIn(String platform) throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        JSONObject user = new JSONObject(Screens.post("sign_up", "name", "Omar", "email", email,
                "password", "secret", "phone", "0100", "address", "Cairo", "platform", platform))
                .getJSONArray("result").getJSONObject(0);
        new sharedPreferences(RuntimeEnvironment.getApplication()).user_data(user.getString("id"), "2", "Omar",
                email, "Cairo", platform, "0100", Constant.login_normal);
        return user.getString("id");
    }

    /** A PlayStation game of the logged-in user, used, price 50, region 2, with n photos; its id. */
    public static int published(String name, int n) throws Exception {
        MultiPartRequest upload = new MultiPartRequest(null, null, new ArrayList<>(install(n)), n, DatabaseURL.PATH);
        HttpURLConnection connection = (HttpURLConnection) new URL(DatabaseURL.PATH).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", upload.getBodyContentType());
        connection.getOutputStream().write(upload.getBody());
        int id = new JSONObject(new String(connection.getInputStream().readAllBytes(), UTF_8)).getInt("product_values_id");
        Screens.post("uploadGame", "game_id", String.valueOf(id), "platform", "1", "name", name, "price", "50",
                "user_id", sharedPreferences.get_user_id(RuntimeEnvironment.getApplication()), "used_id", "2",
                "phone", "0100", "address", "Cairo", "description", "Boxed", "arabic_support", "2",
                "isExchange", "0", "isRegion", "1", "region", "region 2");
        return id;
    }

    /** The row at position of the list, scrolled to. */
    public static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.scrollToPosition(position);
        Screens.idle();
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** What each row of the list shows (all rows, laid out or not), one row a line. */
    public static String rows(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        RecyclerView.Adapter adapter = view.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(Screens.texts(holder.itemView).trim().replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    /** Taps the first row of the list that shows text (a second after the last tap: rows ignore double taps). */
    public static void tap(Activity activity, int list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = activity.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
