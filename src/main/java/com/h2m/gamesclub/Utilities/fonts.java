/*
 * Loads typefaces from the app's asset folder through the Context given at construction, with one
 * method per use. Each call builds a new Typeface from the named asset file, and nothing is cached
 * between calls.
 */
package com.h2m.gamesclub.Utilities;

import android.content.Context;
import android.graphics.Typeface;

public class fonts {
    /**
     * These names are resolved relative to the assets folder. A missing file makes
     * Typeface.createFromAsset throw when the method is called.
     */
    private static final String app_font = "OpenSans-Regular.ttf";
    private static final String category_font = "OpenSans-Regular.ttf";
    private static final String title_font = "LibreBaskerville-Regular.ttf";
    private static final String price_font = "OpenSans-Semibold.ttf";
    private static final String toolbar_font = "Poppins-Medium.ttf";

    Context context;

    public fonts(Context context) {
        this.context = context;
    }

    public Typeface app_font() {
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), app_font);
        return mTypeface;
    }

    public Typeface toolbar_font() {
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), toolbar_font);
        return mTypeface;
    }

    public Typeface title_font() {
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), title_font);
        return mTypeface;
    }

    public Typeface price_font() {
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), price_font);
        return mTypeface;
    }
}
