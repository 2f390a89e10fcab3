/*
 * Stand-in for the CleverTap SDK, which the registry does not serve: an analytics service with
 * no server here, so each push is logged and kept in CleverTapAPI.pushed for tests to read.
 */
package com.clevertap.android.sdk;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {
    private static final String TAG = "CleverTapAPI";

    /**
     * Every push in order, as "event NAME {key=value, ...}" or "profile {key=value, ...}", keys
     * sorted by name.
     */
    public static final List<String> pushed = Collections.synchronizedList(new ArrayList<String>());

    private static CleverTapAPI instance;

    public final Profile profile = new Profile();
    public final Events event = new Events();

    private CleverTapAPI() {
    }

    /**
     * Returns the one instance of the process. No account or permission check is made here, so
     * neither declared exception is thrown.
     */
    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public static class Profile {

        private Profile() {
        }

        public void push(Map<String, Object> profile) {
            record("profile " + format(profile));
        }
    }

    public static class Events {

        private Events() {
        }

        public void push(String name, Map<String, Object> properties) {
            record("event " + name + " " + format(properties));
        }
    }

    private static void record(String entry) {
        Log.d(TAG, entry);
        pushed.add(entry);
    }

    private static String format(Map<String, Object> values) {
        if (values == null) {
            return "{}";
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(values.entrySet());
        entries.sort(Comparator.comparing(entry -> String.valueOf(entry.getKey())));
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : entries) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.append('}').toString();
    }
}
