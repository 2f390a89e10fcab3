/*
 * Stand-in for the Crashlytics SDK, which the registry does not serve: there is no crash-report
 * server, so each report goes to the Android log instead.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /**
     * Logs a caught exception with its stack trace.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    /**
     * Logs the user id that later reports would be tagged with.
     */
    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier: " + identifier);
    }
}
