package com.h2m.gamesclub.Utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for picking, shrinking and uploading images and for opening the store page. resizeImg
 * prepares a gallery file for upload, getFileName and getRealPathFromURI turn a content URI into a
 * name or a file path, and setResponse reads the upload answer.
 */
public class utility {
    // the longest side of an uploaded image
    private static final int MAX_SIZE = 1024;

    /**
     * Writes a scaled-down JPEG copy of the image into the temporary folder that the gallery
     * screens clear, and returns its path (the original path when it can't be read).
     */
    public static String resizeImg(Context context, String path, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so no pixels are loaded before the sample size is
        // chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the longest side fits: a 4000 by 3000 image gives 4000,
        // 2000, then 1000, so inSampleSize is 4 and the result is about 1000 by 750 pixels. An
        // unreadable file leaves the sizes at -1, the loop never runs, and the second decode
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "TMMFOLDER");
        folder.mkdirs();
        try {
            // createTempFile adds a unique part before the suffix, so two photos with the same
            // file name still get separate copies.
            File file = File.createTempFile("img", "_" + name, folder);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }

    public static String getFileName(Uri uri, Context context) {
        String result = null;
        // Only content URIs carry a display name. Any other scheme, a missing cursor or a query
        // with no row falls back to the URI's last path segment.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    public static String getRealPathFromURI(Uri uri, Context context) {
        String path = null;
        // Asks the media store for the file path column; null comes back when the query gives no
        // cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * True when the upload answer carries the success code.
     */
    public static boolean setResponse(Object response, Object error) {
        return StringParser.getCode(String.valueOf(response)).equals(Constant.VALUE_CODE_SUCCESS);
    }

    public static void rateApp(Context context) {
        try {
            // Tries the store app first through the market scheme; when no app handles it, the
            // same page opens in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
