/*
 * Stand-in for Firebase Analytics, which the registry does not serve: an analytics service with no
 * server here; the app only obtains the instance, one per process.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.d(TAG, "analytics started for " + context.getPackageName());
        }
        return instance;
    }
}
