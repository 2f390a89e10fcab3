package tech.veldenix.app.utils;

import com.crashlytics.android.Crashlytics;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.veldenix.app.BuildConfig;

import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_FEED_TYPE_INFO;

public class FeedTypeInfo {

    public static JSONObject feedTypeInfoJSON = null;

    /**
     * Loads and shuffles the config on first call only, so the order stays fixed for the process
     * lifetime; returns null if the config is missing, unparsable or lacks an array for this
     * build's flavor.
     */
    public static JSONArray getFeedTypeInfoJSON()
    {
        try {
            if (feedTypeInfoJSON == null) {
                FeedTypeInfo.setFeedTypeInfoJSON(RemoteConfigUtils.getRemoteConfigString(REMOTECONFIG_FEED_TYPE_INFO));
            }
            return feedTypeInfoJSON.getJSONArray(BuildConfig.FLAVOR);
        }
        catch (Exception ex)
        {
            Crashlytics.logException(ex);
            return null;
        }

    }

    public static void setFeedTypeInfoJSON(String value) throws JSONException {
        feedTypeInfoJSON = new JSONObject(value);
        // The shuffled array is stored back so later reads see the same order rather than
        // reshuffling.
        feedTypeInfoJSON.put(BuildConfig.FLAVOR,shuffleJsonArray(feedTypeInfoJSON.getJSONArray(BuildConfig.FLAVOR)));
    }

    public static JSONArray shuffleJsonArray (JSONArray array) throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        // Walks from the last index down; each pass fixes position i with an element from 0..i, so
        // every permutation is equally likely.
        for (int i = array.length() - 1; i >= 0; i--)
        {
            // nextInt(i + 1) includes i itself, letting an element stay in place; at i = 0 this is
            // always a no-op swap.
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = array.get(j);
            array.put(j,array.get(i));
            array.put(i,object);
        }
        return array;
    }
}
