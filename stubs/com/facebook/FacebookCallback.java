/*
 * Stand-in for the Facebook SDK, which the registry does not serve: the callback that receives
 * the outcome of a login.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
