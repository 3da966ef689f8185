/*
 * Holds one process-wide instance that creates a single Volley RequestQueue on the first
 * addToRequestQueue. Both accessors are synchronized, so concurrent first calls still create only
 * one instance and one queue.
 */
package com.melrenex.kiwao.switchbutton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, created on first use.
 */
public class VolleySingleton {
    private static VolleySingleton volleySingleton;

    private final Context context;
    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The application context, so the queue does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one kept; later callers' contexts are ignored.
     */
    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        if (volleySingleton == null) {
            volleySingleton = new VolleySingleton(context);
        }
        return volleySingleton;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built with the application context stored in the constructor, so the queue outlives
            // any screen.
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
