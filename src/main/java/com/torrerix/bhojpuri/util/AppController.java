/*
 * Keeps the running Application reachable through a static field, null until onCreate, and lazily
 * builds a single Volley request queue that every caller adds to and can cancel by tag.
 */
package com.torrerix.bhojpuri.util;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public synchronized <T> void addToRequestQueue(Request<T> request) {
        // Built on first use over an HttpURLConnection stack; synchronized, so two first calls
        // cannot build two queues.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        }
        mRequestQueue.add(request);
    }

    public synchronized void cancelPendingRequests(Object tag) {
        // Before any request has been queued there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
