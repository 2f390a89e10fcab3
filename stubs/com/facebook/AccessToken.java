/*
 * Stand-in for the Facebook SDK, which the registry does not serve: the token a login screen
 * returns, read from the result extras EXTRA_TOKEN and EXTRA_USER_ID.
 */
package com.facebook;

public final class AccessToken {

    /** Result extra of the login screen holding the access token string. */
    public static final String EXTRA_TOKEN = "com.facebook.AccessToken.TOKEN";
    /** Result extra of the login screen holding the Facebook user id. */
    public static final String EXTRA_USER_ID = "com.facebook.AccessToken.USER_ID";

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The token of the last successful login in this process, or null before one.
     */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Package-private here, unlike the Facebook SDK, where setCurrentAccessToken is public.
     */
    static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
