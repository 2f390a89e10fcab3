/*
 * Stand-in for the Facebook SDK's app events, which the registry does not serve: there is no
 * events server, so an app activation is only logged.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp: " + context.getPackageName());
    }
}
