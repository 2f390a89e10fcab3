/*
 * Decides from Remote Config whether this build is too old and, if so, records the event with
 * CleverTap and hands the store address to a listener. Callers chain with(), then
 * onUpdateNeeded(), then check(), and check() does nothing unless a listener was set first.
 */
package tech.veldenix.app.utils;

import android.content.Context;

import tech.veldenix.app.BuildConfig;

import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_KEY_UPDATE_REQUIRED;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_KEY_UPDATE_URL_;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_MIN_REQUIRED_VERSION_CODE;

/**
 * Tells the listener to update when Remote Config requires a newer version code than this build's.
 */
public class ForceUpdateCheckerUtils {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private OnUpdateNeededListener onUpdateNeededListener;

    public static ForceUpdateCheckerUtils with(Context context) {
        return new ForceUpdateCheckerUtils();
    }

    public ForceUpdateCheckerUtils onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    public void check() {
        // All three conditions must hold, and the version test is strict: a required minimum of 24
        // triggers on build 23 but not on build 24.
        if (RemoteConfigUtils.getRemoteConfigBoolean(REMOTECONFIG_KEY_UPDATE_REQUIRED)
                && RemoteConfigUtils.getRemoteConfigInt(REMOTECONFIG_MIN_REQUIRED_VERSION_CODE) > BuildConfig.VERSION_CODE
                && onUpdateNeededListener != null) {
            CleverTapUtils.forceUpdateRequired();
            onUpdateNeededListener.onUpdateNeeded(
                    RemoteConfigUtils.getRemoteConfigString(REMOTECONFIG_KEY_UPDATE_URL_ + BuildConfig.FLAVOR));
        }
    }
}
