/*
 * Stand-in for the CleverTap SDK, which the registry does not serve: registers lifecycle
 * callbacks that log when the app's activities resume and pause (the sessions CleverTap counts).
 */
package com.clevertap.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class ActivityLifecycleCallback {
    private static final String TAG = "CleverTapLifecycle";

    private ActivityLifecycleCallback() {
    }

    public static void register(Application application) {
        // Each call registers another set of callbacks, so a second call logs every resume and
        // pause twice; the CleverTap SDK registers its callbacks only once.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "resumed " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "paused " + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
