/*
 * Wraps the shared FirebaseRemoteConfig singleton: it installs in-app default values, fetches
 * server values and exposes typed getters by key. activateFirebaseRemoteConfig puts the map from
 * getRemoteConfigDefaults in place, so the getters return those defaults until a fetch has been
 * activated. fetchFirebaseRemoteConfig fetches asynchronously and activates the new values only
 * when the fetch succeeds. The host, port and scheme getters pick a DEV_ or a PROD_ key by
 * comparing APP_ENVIRONMENT with DEV_ENVIRONMENT. All methods are static and keep no state of
 * their own beyond the singleton.
 */
package tech.veldenix.app.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import static tech.veldenix.app.constants.AppConstants.APP_ENVIRONMENT;
import static tech.veldenix.app.constants.Constants.DEV_ENVIRONMENT;
import static tech.veldenix.app.constants.Constants.REMOTECONFIG_FETCH_TIME;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_DEV_CONNECTION_SCHEME;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_DEV_HOST_PORT;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_DEV_HOST_URL;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_FEED_JSON_TAG_URL;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_FEED_JSON_URL;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_FEED_MAX_THUMBNAILS;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_FEED_TYPE_INFO;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_KEY_UPDATE_REQUIRED;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_KEY_UPDATE_URL_;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_MAX_LENGTH_FOR_SAVE;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_MIN_REQUIRED_VERSION_CODE;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_PROD_CONNECTION_SCHEME;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_PROD_HOST_PORT;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_PROD_HOST_URL;

public class RemoteConfigUtils {


    /**
     * Registers the defaults on the singleton. Call it before any getter is read, so that keys the
     * server has not supplied still resolve to the values built below.
     */
    public static void activateFirebaseRemoteConfig(){
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(getRemoteConfigDefaults());
    }


    public static void fetchFirebaseRemoteConfig() {

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Passed as the cache expiration in seconds: a fetch made within that time of the last
        // successful one is answered from the cache rather than the server.
        long cacheExpiration = REMOTECONFIG_FETCH_TIME;

        // The fetch runs asynchronously and this method returns at once. Values read right after
        // the call still come from the previously active config or from the defaults.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On a failed fetch nothing is activated and no error is reported, so the
                        // previous values stay in use.
                        if (task.isSuccessful()) {
                            Log.d("SEX_ISSUE", "Remote COnfig done");

                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();

                        }
                    }
                });
    }


    /**
     * Builds a default for every key the app reads. Keys ending in an underscore are completed
     * with a flavor name (mainApp, mandir or exercise). A lookup such as
     * REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_ + "mandir" therefore finds a default only for those
     * three names. A new map is built on each call.
     */
    private static Map<String, Object> getRemoteConfigDefaults() {
        Map<String, Object> remoteConfigDefaults = new HashMap<String, Object>();
        remoteConfigDefaults.put(REMOTECONFIG_KEY_UPDATE_REQUIRED, true);
        remoteConfigDefaults.put(REMOTECONFIG_MIN_REQUIRED_VERSION_CODE, 1);
        remoteConfigDefaults.put(REMOTECONFIG_KEY_UPDATE_URL_ + "mainApp", "https://play.google.com/store/apps/details?id=tech.veldenix.app");
        remoteConfigDefaults.put(REMOTECONFIG_KEY_UPDATE_URL_ + "mandir", "https://play.google.com/store/apps/details?id=tech.veldenix.mandir");
        remoteConfigDefaults.put(REMOTECONFIG_KEY_UPDATE_URL_ + "exercise", "https://play.google.com/store/apps/details?id=tech.veldenix.exercise");
        remoteConfigDefaults.put(REMOTECONFIG_FEED_JSON_URL, "https://s3.ap-south-1.amazonaws.com/example-bucket/videoList.json");
        remoteConfigDefaults.put(REMOTECONFIG_FEED_JSON_TAG_URL, "https://s3.ap-south-1.amazonaws.com/example-bucket/videoListWithTag.json");
        remoteConfigDefaults.put(REMOTECONFIG_FEED_MAX_THUMBNAILS, 100);
        remoteConfigDefaults.put(REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_ + "mainApp","https://play.google.com/store/apps/details?id=tech.veldenix.app");
        remoteConfigDefaults.put(REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_ + "mandir","https://play.google.com/store/apps/details?id=tech.veldenix.mandir");
        remoteConfigDefaults.put(REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_ + "exercise", "https://play.google.com/store/apps/details?id=tech.veldenix.exercise");
        remoteConfigDefaults.put(REMOTECONFIG_DEV_HOST_URL, "dev.server.example");
        remoteConfigDefaults.put(REMOTECONFIG_PROD_HOST_URL, "dev.server.example");
        remoteConfigDefaults.put(REMOTECONFIG_DEV_CONNECTION_SCHEME, "http");
        remoteConfigDefaults.put(REMOTECONFIG_PROD_CONNECTION_SCHEME, "https");
        remoteConfigDefaults.put(REMOTECONFIG_DEV_HOST_PORT, 3000);
        remoteConfigDefaults.put(REMOTECONFIG_PROD_HOST_PORT, 3000);
        remoteConfigDefaults.put(REMOTECONFIG_MAX_LENGTH_FOR_SAVE, 600);

        // This default is a JSON string, not a structured value. It is one object keyed by flavor
        // name, and each key maps to an ordered array of objects holding a feedTypeArgument and a
        // display title. Readers must parse it themselves.
        remoteConfigDefaults.put(REMOTECONFIG_FEED_TYPE_INFO, "{\"mainApp\":[{\"feedTypeArgument\":\"mainFeed\",\"title\":\"लोकप्रिय\"},{\"feedTypeArgument\":\"songs\",\"title\":\"गाने\"},{\"feedTypeArgument\":\"shayari\",\"title\":\"शायरी\"},{\"feedTypeArgument\":\"long\",\"title\":\"ब\u095cे वीडियो\"}],\"mandir\":[{\"feedTypeArgument\":\"mainFeed\",\"title\":\"लोकप्रिय\"},{\"feedTypeArgument\":\"bhajan\",\"title\":\"भजन\"},{\"feedTypeArgument\":\"pravachan\",\"title\":\"प्रवचन\"},{\"feedTypeArgument\":\"jyotish\",\"title\":\"ज्योतिष\"},{\"feedTypeArgument\":\"health\",\"title\":\"स्वास्थ्य\"}],\"exercise\":[{\"feedTypeArgument\":\"mainFeed\",\"title\":\"लोकप्रिय\"},{\"feedTypeArgument\":\"loveGuru\",\"title\":\"लव गुरु\"},{\"feedTypeArgument\":\"jokes\",\"title\":\"जोक्स\"},{\"feedTypeArgument\":\"tips\",\"title\":\"टिप्स\"}]}");
        return remoteConfigDefaults;
    }

    public static String getRemoteConfigString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
    /**
     * Reads the value as a double and truncates it toward zero, so 2.9 yields 2 and -2.9 yields
     * -2. Under Java's cast rules, values beyond the int range clamp to Integer.MAX_VALUE or
     * Integer.MIN_VALUE.
     */
    public static int getRemoteConfigInt(String key) {
        return (int)FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    /**
     * Boxes the library's primitive long, so the result is never null; getRemoteConfigBoolean
     * below works the same way.
     */
    public static Long getRemoteConfigLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }
    public static Boolean getRemoteConfigBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    /**
     * APP_ENVIRONMENT picks the DEV_ or PROD_ key; it is PROD_ENVIRONMENT, so this returns
     * PROD_HOST_URL. The same holds for the port and scheme getters below.
     */
    public static String getRemoteConfigHostURL() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (APP_ENVIRONMENT.equals(DEV_ENVIRONMENT)){
            return mFirebaseRemoteConfig.getString(REMOTECONFIG_DEV_HOST_URL);
        }else {
            return mFirebaseRemoteConfig.getString(REMOTECONFIG_PROD_HOST_URL);
        }
    }
    /**
     * The port is read as a double and cast to int, as in getRemoteConfigInt; the defaults give
     * 3000 for both environments.
     */
    public static int getRemoteConfigHostPort() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (APP_ENVIRONMENT.equals(DEV_ENVIRONMENT)){
            return (int)mFirebaseRemoteConfig.getDouble(REMOTECONFIG_DEV_HOST_PORT);
        }else {
            return (int)mFirebaseRemoteConfig.getDouble(REMOTECONFIG_PROD_HOST_PORT);
        }
    }

    /**
     * Returns the scheme alone, with no "://" separator; with the defaults this is "http" for dev
     * and "https" otherwise.
     */
    public static String getRemoteConfigConnectionScheme() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (APP_ENVIRONMENT.equals(DEV_ENVIRONMENT)){
            return mFirebaseRemoteConfig.getString(REMOTECONFIG_DEV_CONNECTION_SCHEME);
        }else {
            return mFirebaseRemoteConfig.getString(REMOTECONFIG_PROD_CONNECTION_SCHEME);
        }
    }
}
