/*
 * Stand-in for Firebase Auth, which the registry does not serve: the result type of a sign-in
 * task; no sign-in succeeds here, so none is ever made.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
