/*
 * Stand-in for the Facebook SDK, which the registry does not serve: the error a failed login
 * hands to FacebookCallback.onError.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
