/*
 * Wraps one static CleverTapAPI instance to push user profile fields and analytics events.
 * setCleverTap has to succeed first, because the other methods push through cleverTap and throw
 * NullPointerException while it is null. Profile methods read their values from SharedPrefUtils.
 * Every event map carries the build flavor as appType and the versionCode, plus fields specific to
 * that event. Setup failures are reported to Crashlytics instead of being thrown.
 */
package tech.veldenix.app.utils;

import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import tech.veldenix.app.BuildConfig;
import tech.veldenix.app.GlobalApplication;

import static tech.veldenix.app.constants.Constants.NOT_LOGGED_IN;
import static tech.veldenix.app.constants.Constants.NUM_ACTIVITY_MAIN;
import static tech.veldenix.app.constants.Constants.NUM_ACTIVITY_VIDEO;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_AGE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_BIRTHDATE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_GENDER;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_MOBILE_NUMBER;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_SCREEN_MILLIS_USED_;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_USER_ID;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_USER_NAME;

/*
 *
 *
 * common static functions
 */

public class CleverTapUtils {
    /**
     * Used as the prefix of the messages logged to Crashlytics.
     */
    private static final String TAG = CleverTapUtils.class.getSimpleName();
    /**
     * Stays null until setCleverTap gets an instance.
     */
    private static CleverTapAPI cleverTap;

    /**
     * On either exception, cleverTap keeps its earlier value, which is null on the first call. The
     * logged message takes the form "CleverTapUtils|setCleverTap|<exception kind>". The anonymous
     * Object subclass is used to read the enclosing method's name at runtime.
     */
    public static void setCleverTap() {
        try {
            cleverTap = CleverTapAPI.getInstance(GlobalApplication.getContextOfApplication());
        } catch (CleverTapMetaDataNotFoundException e) {
            Crashlytics.logException(new Exception(TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|CleverTapMetaDataNotFoundException"));
        } catch (CleverTapPermissionsNotSatisfied e) {
            Crashlytics.logException(new Exception(TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|CleverTapPermissionsNotSatisfied"));
        }
    }

    public static void updateCTProfile() {
        String userId = SharedPrefUtils.getStringFromSharedPref(USERPREF_USER_ID, NOT_LOGGED_IN);
        // When no user id is stored, the default NOT_LOGGED_IN is returned and the method exits
        // before touching cleverTap, so no profile is pushed.
        if (userId.equals(NOT_LOGGED_IN))
            return;

        Map<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("identity", userId);
        profileUpdate.put("appType", BuildConfig.FLAVOR);

        cleverTap.profile.push(profileUpdate);

    }

    public static void updateMobileNumber() {
        Map<String, Object> profileUpdate = new HashMap<>();
        // Sends an empty string when no number is stored.
        profileUpdate.put("Phone", SharedPrefUtils.getStringFromSharedPref(USERPREF_MOBILE_NUMBER, ""));
        cleverTap.profile.push(profileUpdate);

    }

    public static void updateLanguage() {
        Map<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("language", SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, ""));
        cleverTap.profile.push(profileUpdate);

    }


    /**
     * Screen time is sent in whole seconds. Each screen's stored milliseconds are integer-divided
     * by 1000, so 90500 ms becomes 90.
     */
    public static void updateScreenTime() {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", BuildConfig.FLAVOR);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        params.put("MAIN", SharedPrefUtils.getLongFromSharedPref(USERPREF_SCREEN_MILLIS_USED_ + NUM_ACTIVITY_MAIN, 0L) / 1000L);
        params.put("VIDEO", SharedPrefUtils.getLongFromSharedPref(USERPREF_SCREEN_MILLIS_USED_ + NUM_ACTIVITY_VIDEO, 0L) / 1000L);
        // The casts work because dividing a long by 1000L autoboxes to Long. TOTAL adds seconds
        // that were already truncated, so 1999 ms plus 1999 ms gives 1 + 1 = 2, not 3.
        params.put("TOTAL", (Long) params.get("MAIN") + (Long) params.get("VIDEO"));
        cleverTap.event.push("screenTime", params);
    }

    public static void thumbnailClicked(int position, String id, String internalTag, String feedTypeArgument) {
        Map<String, Object> params = new HashMap<>();
        params.put("position", position);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("id", id);
        params.put("internalTag", internalTag);
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("thumbnailClicked", params);
    }

    public static void videoShared(String articleId, String internalTag, String feedTypeArgument) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("internalTag", internalTag);
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("videoShared", params);
    }

    public static void videoSaved(String articleId, String internalTag, String feedTypeArgument) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("internalTag", internalTag);
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("videoSaved", params);
    }

    public static void loginIssues(String issueType) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", issueType);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("loginIssues", params);
    }

    public static void forceUpdateClicked() {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", BuildConfig.FLAVOR);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("forceUpdateClicked", params);
    }


    public static void forceUpdateRequired() {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", BuildConfig.FLAVOR);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("forceUpdateRequired", params);

    }


    /**
     * A null gender leaves the map empty, and the empty map is still pushed.
     */
    public static void updateGender(String gender) {
        Map<String, Object> profileUpdate = new HashMap<>();
        if (gender != null)
            profileUpdate.put("gender", gender);


        cleverTap.profile.push(profileUpdate);
    }

    /**
     * Nothing is sent unless totalVideoLength is positive, which also keeps the percentage
     * divisions away from zero. internalTag and feedTypeArgument are added only inside that
     * branch.
     */
    public static void videoDone(String articleId, int currentPosition, int timeSpentOnScreen, int totalVideoLength, String internalTag, String feedTypeArgument) {
        Log.d("SEX_CT", "timeSpentOnScreen: " + timeSpentOnScreen + " mCurrentPosition: " + currentPosition);
        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        params.put("currentPosition", currentPosition);
        params.put("totalVideoLength", totalVideoLength);
        params.put("timeSpentOnScreen", timeSpentOnScreen);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        if (totalVideoLength > 0) {
            // Integer division truncates the percentage. For example, 45 seconds spent on a
            // 60-second video gives 75, and 50 of 60 gives 83.
            params.put("percentTimeSpent", (timeSpentOnScreen * 100) / totalVideoLength);
            params.put("percentCurrentPosition", (currentPosition * 100) / totalVideoLength);
            params.put("internalTag", internalTag);
            params.put("feedTypeArgument", feedTypeArgument);
            cleverTap.event.push("videoDone", params);
            Log.d("SEX_TAP", params.toString());
        }

    }

    /**
     * playTime is forwarded unchanged, so its unit is whatever the caller measures in.
     */
    public static void radioDone(String articleId, int playTime, String internalTag, String feedTypeArgument) {

        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        params.put("playTime", playTime);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("internalTag", internalTag);
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("radioDone", params);
        Log.d("SEX_TAP", params.toString());

    }


    public static void videoImpression(String id, String internalTag, String feedTypeArgument) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        params.put("appType", BuildConfig.FLAVOR);
        params.put("internalTag", internalTag);
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("versionCode", BuildConfig.VERSION_CODE);

        cleverTap.event.push("videoImpression", params);
    }

    public static void profileEdited(String lastActivity) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", BuildConfig.FLAVOR);
        params.put("lastActivity", lastActivity);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("profileEdited", params);
    }

    public static void horoscopeShared(String feedTypeArgument) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", BuildConfig.FLAVOR);
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        cleverTap.event.push("horoscopeShared", params);
    }


    /**
     * Phone, Gender and Name are always sent, as empty strings when absent. Birthday and age are
     * sent only when a birthdate is stored.
     */
    public static void updateUserProfile() {
        Map<String, Object> profileUpdate = new HashMap<>();


        profileUpdate.put("Phone", SharedPrefUtils.getStringFromSharedPref(USERPREF_MOBILE_NUMBER, ""));
        profileUpdate.put("Gender", SharedPrefUtils.getStringFromSharedPref(USERPREF_GENDER, ""));
        profileUpdate.put("Name", SharedPrefUtils.getStringFromSharedPref(USERPREF_USER_NAME, ""));

        if (SharedPrefUtils.getStringFromSharedPref(USERPREF_BIRTHDATE, "").length() > 0) {
            profileUpdate.put("userBirthday", SharedPrefUtils.getStringFromSharedPref(USERPREF_BIRTHDATE, ""));
            profileUpdate.put("userAge", SharedPrefUtils.getIntFromSharedPref(USERPREF_AGE, 0));
            // The same stored age goes under both "userAge" and "Age", with 0 when none is saved.
            profileUpdate.put("Age", SharedPrefUtils.getIntFromSharedPref(USERPREF_AGE, 0));
        }

        cleverTap.profile.push(profileUpdate);
    }

    public static void disLiked(String articleId, int currentPosition, int totalVideoLength, String internalTag, String feedTypeArgument) {

        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        // A currentPosition of -1 means there is no playback position, so both position fields are
        // left out of the event.
        if (currentPosition != -1) {
            params.put("currentPosition", currentPosition);
            params.put("totalVideoLength", totalVideoLength);
        }
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        params.put("internalTag", internalTag);
        cleverTap.event.push("disLiked", params);
    }

    public static void liked(String articleId, int currentPosition, int totalVideoLength, String internalTag, String feedTypeArgument) {

        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        // Uses the same -1 rule as disLiked: without a position, neither currentPosition nor
        // totalVideoLength is sent.
        if (currentPosition != -1) {
            params.put("currentPosition", currentPosition);
            params.put("totalVideoLength", totalVideoLength);
        }
        params.put("feedTypeArgument", feedTypeArgument);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        params.put("appType", BuildConfig.FLAVOR);
        params.put("internalTag", internalTag);
        cleverTap.event.push("liked", params);
    }

    public static void onCreateCalled() {
        Map<String, Object> params = new HashMap<>();

        params.put("versionCode", BuildConfig.VERSION_CODE);
        params.put("appType", BuildConfig.FLAVOR);
        // The event name is "mainActivityOnCreateCalled", not the method name.
        cleverTap.event.push("mainActivityOnCreateCalled", params);

    }
}
