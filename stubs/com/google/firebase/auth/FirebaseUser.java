/*
 * Stand-in for Firebase Auth, which the registry does not serve: a signed-in user; no sign-in
 * succeeds here, so none is ever made.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
