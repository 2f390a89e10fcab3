/*
 * Tracks how long each screen is used, keeping a start time and per-screen running totals in
 * shared preferences. startScreenMillis records the start; addAnalyticsMillisForScreenTillNow adds
 * the time elapsed since then to that screen's key (prefix plus index). updateTimeSpentAnalytics
 * calls CleverTapUtils.updateScreenTime and then resets the main and video totals to zero.
 */
package tech.veldenix.app.utils;

import static tech.veldenix.app.constants.Constants.NUM_ACTIVITY_MAIN;
import static tech.veldenix.app.constants.Constants.NUM_ACTIVITY_VIDEO;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LAST_SCREEN_START_MILLIS;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_SCREEN_MILLIS_USED_;

public class AnalyticsUtils {

    //////////////////////// METHODS FOR ANALYTICS ///////////////////////

    public static void addAnalyticsMillisForScreenTillNow(int screenIndex) {

        // With no saved start time, the default is now, so about 0 is added; a start of 1000 with
        // now at 4500 adds 3500.
        Long millisUsedForScreenNow = System.currentTimeMillis() - SharedPrefUtils.getLongFromSharedPref(USERPREF_LAST_SCREEN_START_MILLIS, System.currentTimeMillis());

        SharedPrefUtils.incrementCountLongOfKey(USERPREF_SCREEN_MILLIS_USED_ + screenIndex, millisUsedForScreenNow);
    }

    public static void startScreenMillis() {

        SharedPrefUtils.updateLongToSharedPref(USERPREF_LAST_SCREEN_START_MILLIS, System.currentTimeMillis());
    }

    private static void updateAllScreenUsedMillisToZero()
    {
        SharedPrefUtils.updateLongToSharedPref(USERPREF_SCREEN_MILLIS_USED_ + NUM_ACTIVITY_MAIN, 0L);
        SharedPrefUtils.updateLongToSharedPref(USERPREF_SCREEN_MILLIS_USED_ + NUM_ACTIVITY_VIDEO, 0L);
    }

    public static void updateTimeSpentAnalytics() {

        CleverTapUtils.updateScreenTime();
        updateAllScreenUsedMillisToZero();
    }
}
