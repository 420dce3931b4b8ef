/*
 * Gives every caller the same Volley queue. getInstance builds the holder once, and requests go
 * through addToRequestQueue, which recreates the queue if it is ever null.
 */
package com.h2m.gamesclub.Utilities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue, made on the application context.
 */
public class Singleton {
    private static Singleton mInstance;
    private RequestQueue mRequestQueue;
    private Context context;

    private Singleton(Context context) {
        // The application context outlives any screen, so the static instance never keeps an
        // activity alive; the context passed to later getInstance calls is ignored.
        this.context = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    public static synchronized Singleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Singleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
