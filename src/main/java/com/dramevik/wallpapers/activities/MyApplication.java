/*
 * Keeps the running Application as a static instance, set in onCreate, and uses it for static
 * helpers that store state in private SharedPreferences. One preference file keeps a set of
 * watched ids. Another keeps a rating prompt state, a type and a countdown, that setRatingType
 * writes and shouldShowRatingPrompt counts down. A Volley request queue is created on first use
 * and shared by all requests added with a common tag and retry policy. Every static helper reads
 * through getInstance, so it only works after onCreate has run.
 */
package com.dramevik.wallpapers.activities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dramevik.wallpapers.utilities.AppManager;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class
            .getSimpleName();
    private static MyApplication instance;
    private RequestQueue requestQueue;

    public static void addWatchId(String watchId) {
        SharedPreferences pref = getInstance().getSharedPreferences("com.dramevik.wallpapers_watch_id", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = pref.edit();

        // The stored set is copied before adding, because the set returned by getStringSet must
        // not be changed in place; adding an id that is already present changes nothing.
        Set<String> local_history = new HashSet<>(pref.getStringSet("id", new HashSet<>()));
        local_history.add(watchId);
        prefEditor.putStringSet("id", local_history);
        prefEditor.apply();
        Log.e("MyApplication", local_history.toString());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initMobileAds() {
        MobileAds.initialize(this, initializationStatus -> {
        });
    }

    /**
     * Type "first" with no stored count starts at 2 and counts down on each call, so calls return
     * false, false, then true; the true call does not store its zero, so later calls stay true.
     * After "maybelater" stores 4, four calls return false while counting down to 0, then every
     * call returns true. "never" and any unknown type return false.
     */
    public static boolean shouldShowRatingPrompt() {
        MyApplication mInstance = MyApplication.getInstance();

        SharedPreferences mPreferences = mInstance.getSharedPreferences("com.dramevik.wallpapers_rating_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();

        String type = mPreferences.getString("type", "first");
        int count = mPreferences.getInt("count", -1);

        if (type.equals("never")) {
            return false;
        } else if (type.equals("maybelater")) {
            if (count == 0) return true;
            --count;
            editor.putInt("count", count);
            editor.apply();
        } else if (type.equals("first")) {
            if (count == -1) {
                count = 2;
            } else {
                --count;
            }
            if (count == 0) return true;
            editor.putString("type", "first");
            editor.putInt("count", count);
            editor.apply();
            Log.d(TAG, "first " + count);
        }

        return false;
    }

    /**
     * Only reads the set, so it is not copied; with no stored set the empty default makes every id
     * report false.
     */
    public static boolean hasWatchId(String watchId) {

        SharedPreferences pref = getInstance().getSharedPreferences("com.dramevik.wallpapers_watch_id", Context.MODE_PRIVATE);

        Set<String> local_history = pref.getStringSet("id", new HashSet<>());
        Log.e("MyApplication", local_history.toString());
        return local_history.contains(watchId);

    }

    /**
     * "send" is stored as "never" with count -1; "maybelater" stores count 4; any other type is
     * stored as given with count 0.
     */
    public static void setRatingType(String ratingType) {
        MyApplication mInstance = MyApplication.getInstance();

        SharedPreferences mPreferences = mInstance.getSharedPreferences("com.dramevik.wallpapers_rating_pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPreferences.edit();

        int newCount = 0;

        if (ratingType.equals("never"))
            newCount = -1;

        if (ratingType.equals("maybelater"))
            newCount = 4;

        if (ratingType.equals("send")) {
            ratingType = "never";
            newCount = -1;
        }

        editor.putString("type", ratingType);
        editor.putInt("count", newCount);
        editor.apply();
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The shared tag lets every request added here be cancelled together through the queue.
        req.setTag(TAG);

        int socketTimeout = 15000;

        // 15-second timeout, one retry and a backoff multiplier of 1, so a request gets at most
        // two attempts and the retry uses the same timeout.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        req.setRetryPolicy(policy);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created on first request, then reused; Volley debug logging is switched on at that
        // point.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            VolleyLog.DEBUG = true;
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup, so the static helpers and code run by it can reach the
        // instance.
        instance = this;
        initMobileAds();
        FirebaseAnalytics.getInstance(this);
        AppManager.INSTANCE.init(this);
        MobileAds.initialize(this, initializationStatus -> {
        });
    }

}
