/*
 * Stand-in for the Facebook SDK, which the registry does not serve: turns the login screen's
 * activity result into a call on the registered login callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginResult;

/**
 * A class here; in the Facebook SDK, CallbackManager is an interface that Factory.create
 * implements.
 */
public class CallbackManager {
    private static final String TAG = "CallbackManager";

    /** Request code of the login screen; fits in 16 bits, as FragmentActivity requires. */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Sets the callback that the next login result goes to, replacing any earlier one.
     */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Handles the login screen's result: RESULT_OK with both token extras is a success (and
     * becomes the current access token), RESULT_CANCELED a cancel, anything else an error.
     * Returns false for any other request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback = loginCallback;
        if (resultCode == Activity.RESULT_OK) {
            String token = data == null ? null : data.getStringExtra(AccessToken.EXTRA_TOKEN);
            String userId = data == null ? null : data.getStringExtra(AccessToken.EXTRA_USER_ID);
            if (token == null || userId == null) {
                fail(callback, "login result carries no access token or user id");
                return true;
            }
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            Log.d(TAG, "login succeeded for user " + userId);
            if (callback != null) {
                callback.onSuccess(new LoginResult(accessToken));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "login cancelled");
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            fail(callback, "login screen finished with result code " + resultCode);
        }
        return true;
    }

    private static void fail(FacebookCallback<LoginResult> callback, String message) {
        Log.w(TAG, message);
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
