/*
 * Sets up process-wide services when the app starts and keeps static handles that other code reads
 * through this class: the application Context and one shared MediaPlayer. onCreate stores the
 * context first, then initialises logging, remote config and CleverTap, and reports any pending
 * radio event.
 */
package tech.veldenix.app;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.StrictMode;

import com.clevertap.android.sdk.ActivityLifecycleCallback;

import org.json.JSONException;

import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.MediaPlayerUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.XlogUtils;

public class GlobalApplication extends Application {

    private static final String TAG = "GlobalApplication";
    /**
     * Public and also reachable through the getter and setter, so any class can replace it; there
     * is no locking.
     */
    public static MediaPlayer currentPlayer;
    private static Context contextOfApplication;

    public static Context getContextOfApplication() {
        return contextOfApplication;
    }

    public static MediaPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public static void setCurrentPlayer(MediaPlayer currentPlayer) {
        GlobalApplication.currentPlayer = currentPlayer;
    }


    @Override
    public void onCreate() {

        // Registered before super.onCreate and before the rest of the setup.
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // Runs before the utility initialisers below, so getContextOfApplication is already
        // non-null when they run.
        initVariables();
        XlogUtils.initXlogs();
        RemoteConfigUtils.activateFirebaseRemoteConfig();
        CleverTapUtils.setCleverTap();

        // A builder with no detections set, so it replaces any earlier VM policy with one that
        // checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        // The JSONException is caught and printed so that app startup goes on.
        try {
            MediaPlayerUtils.fireCleverTapForPendingRadio();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initVariables() {
        contextOfApplication = this;
    }

}
