/*
 * Stands in for the device picture gallery under Robolectric. install writes n JPEG files into
 * temporary folders and registers this class as the provider for the "media" authority, so
 * MediaStore queries land in query. That method builds a cursor over the static list, with
 * DATE_ADDED falling as the index rises, so the first picture comes out newest. install must run
 * before a picker screen queries, and each call replaces the earlier pictures. row and rows are
 * list helpers for the photo tests: one scrolls to a row and returns it, the other binds every row
 * to read its text.
 */
package com.h2m.gamesclub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's picture gallery under Robolectric: a MediaStore provider (authority "media") over
 * JPEG files made here, newest first; plus the list helpers the photo tests share.
 */
public class DeviceGallery extends ContentProvider {
    /**
     * Static because install fills it from test code while query runs on the provider instance
     * Robolectric creates; both read the same list.
     */
    private static final List<File> pictures = new ArrayList<>();

    /** Before each photo test: the gallery permissions granted. */
    public static void prepare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Puts n new 2000x1500 pictures in the gallery (cell k of a picker shows picture k-1). */
    public static List<File> install(int n) throws Exception {
        return install(n, null);
    }

    /** The same, each picture in a folder of its own, named name when one is given. */
    public static List<File> install(int n, String name) throws Exception {
        pictures.clear();
        for (int i = 0; i < n; i++) {
            // Each picture gets a folder of its own, so a shared file name does not collide.
            File dir = Files.createTempDirectory("DCIM").toFile();
            dir.deleteOnExit();
            BufferedImage image = new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB);
            // One white pixel at (i, i) makes each picture's content different.
            image.setRGB(i, i, 0xffffff);
            File file = new File(dir, name != null ? name : "photo" + i + ".jpg");
            ImageIO.write(image, "jpg", file);
            file.deleteOnExit();
            pictures.add(file);
        }
        // Registers the provider under the "media" authority that MediaStore image URIs use, so
        // picker queries reach query below.
        Robolectric.buildContentProvider(DeviceGallery.class).create("media");
        return new ArrayList<>(pictures);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
        for (int i = 0; i < pictures.size(); i++) {
            // DATE_ADDED is size minus index: with 3 pictures the values are 3, 2, 1, so picture 0
            // counts as newest. The projection, selection and sort order are ignored.
            cursor.addRow(new Object[] {pictures.get(i).getName(), pictures.get(i).getPath(), pictures.size() - i});
        }
        return cursor;
    }

    /** The row at position of the list, scrolled to. */
    public static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        // Scrolling and then idling lays the row out, so its holder can be found; a position that
        // is never bound fails the assertNotNull.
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
            // Creates and binds a fresh holder for each position instead of reading the laid-out
            // children, so rows off screen are listed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Newlines inside a row become spaces, so each row takes exactly one line of the
            // result.
            out.append(Screens.texts(holder.itemView).trim().replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    @Override
    public boolean onCreate() {
        // The remaining overrides are stubs: the tests only query this provider.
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
