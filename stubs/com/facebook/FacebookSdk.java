/*
 * Stand-in for the Facebook SDK, which the registry does not serve (a sign-in service, so a plain
 * stand-in): initialising only keeps the application context.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.d(TAG, "sdkInitialize: " + applicationContext.getPackageName());
    }
}
