/*
 * Stand-in for Firebase Auth, which the registry does not serve: wraps a Facebook access token as
 * a credential for FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
