/*
 * Stand-in for Firebase Auth, which the registry does not serve: a provider's credential to sign
 * in with (see FacebookAuthProvider).
 */
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    /** The provider's access token, which a sign-in server would check. */
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    String provider() {
        return provider;
    }
}
