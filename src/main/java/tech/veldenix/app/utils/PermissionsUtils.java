/*
 * Finds which required runtime permissions have not been granted and asks the user for them. The
 * required list holds only external storage write access. getPendingPermissions checks each
 * permission against the application context, and requestPendingPermissions does nothing when none
 * are pending.
 */
package tech.veldenix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import tech.veldenix.app.GlobalApplication;

public class PermissionsUtils {

    public static List<String> getPendingPermissions() {
        List<String> requiredPermissions = getRequiredPermissions();
        List<String> pendingPerms = new ArrayList<>();
        // The application context is used, so the check does not depend on any activity being
        // alive.
        Context context = GlobalApplication.getContextOfApplication();
        for (String permission : requiredPermissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                pendingPerms.add(permission);
            }
        }
        return pendingPerms;
    }

    public static void requestPendingPermissions(Activity currentActivity) {
        List<String> pendingPerms = getPendingPermissions();
        // Nothing is requested when everything is already granted, so no system dialog appears.
        if (pendingPerms.size() == 0) {
            return;
        }
        String[] pendingStringPerms = new String[pendingPerms.size()];
        // toArray fills the presized array and returns it.
        pendingStringPerms = pendingPerms.toArray(pendingStringPerms);

        // The result arrives in the activity's onRequestPermissionsResult with request code 10,
        // which the activity must match.
        ActivityCompat.requestPermissions(currentActivity,
                pendingStringPerms,
                10);
    }

    public static List<String> getRequiredPermissions() {
        List<String> requiredPerms = new ArrayList<>();
        requiredPerms.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return requiredPerms;
    }


}
