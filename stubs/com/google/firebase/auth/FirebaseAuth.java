/*
 * Stand-in for Firebase Auth, which the registry does not serve (a sign-in service, so a plain
 * stand-in): no sign-in server can be reached, so every sign-in fails and no user is signed in.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    /**
     * Unlike the real getInstance, which throws IllegalStateException without an initialized
     * default FirebaseApp, this never throws.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Always null: a user is only set by a sign-in, and none can succeed here.
     */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    /**
     * Returns a task already failed with an IOException, as no sign-in server can be reached.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String message = "cannot sign in with the " + credential.provider()
                + " credential: no Firebase Auth server can be reached";
        Log.w(TAG, message);
        return Tasks.forException(new IOException(message));
    }
}
