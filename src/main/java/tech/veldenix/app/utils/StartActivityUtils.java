package tech.veldenix.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Helpers that start exactly one intent from an activity.
 */
public class StartActivityUtils {

    public static void sendToNewActivity(Activity activity, Class<?> activityClass) {
        // An Activity context can start a screen without FLAG_ACTIVITY_NEW_TASK.
        activity.startActivity(new Intent(activity, activityClass));
    }

    /**
     * The "lastActivity" extra tells the started screen where the user came from.
     */
    public static void sendToNewActivityWithLastActivity(Activity activity, Class<?> activityClass, String lastActivity) {
        Intent intent = new Intent(activity, activityClass);
        // The key is a bare string, so the started screen must read the same name.
        intent.putExtra("lastActivity", lastActivity);
        activity.startActivity(intent);
    }

    /**
     * Request code 1, which the caller's onActivityResult checks for.
     */
    public static void startActivityForResultWithLastActivity(Activity activity, Class<?> activityClass, String lastActivity) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("lastActivity", lastActivity);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was refused.
     */
    public static void openPhoneSettingsPage(Activity activity) {
        // This settings action picks the app from a package: URI built from the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
