/*
 * Stand-in for Firebase Remote Config, which the registry does not serve: the "server" is a flat
 * JSON file named by the system property firebase.remoteconfig, read by fetch().
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Values are kept as strings, like the real service: the active (fetched and activated) values
 * come first, the defaults beneath them.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";

    /** System property naming the JSON file that stands for the server's values. */
    private static final String SERVER_FILE_PROPERTY = "firebase.remoteconfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Replaces the defaults with these values, each stored as its string form.
     */
    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Reads the server file now and returns a task already completed: success keeps its values
     * for activateFetched, failure leaves the earlier state. There is no server to spare, so the
     * cache expiration is not used and every fetch reads the file.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null) {
            return failed(new IOException("no remote config server: system property "
                    + SERVER_FILE_PROPERTY + " is not set"));
        }
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text);
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value != JSONObject.NULL) {
                    values.put(key, String.valueOf(value));
                }
            }
            fetched = values;
            Log.d(TAG, "fetched " + values.size() + " values from " + path);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return failed(e);
        }
    }

    private static Task<Void> failed(Exception e) {
        Log.w(TAG, "fetch failed", e);
        return Tasks.forException(e);
    }

    /**
     * Makes the last fetched values the active ones. Returns false when there was nothing
     * fetched since the last activation.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    private synchronized String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    /** 0 when the key is missing or the value is not a number. */
    public double getDouble(String key) {
        String value = value(key);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 when the key is missing or the value is not a whole number. */
    public long getLong(String key) {
        String value = value(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** True only for "true" (any case) or "1". */
    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }
}
