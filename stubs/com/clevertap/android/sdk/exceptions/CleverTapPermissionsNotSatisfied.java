/*
 * Stand-in for the CleverTap SDK, which the registry does not serve: the checked exception
 * CleverTapAPI.getInstance declares for missing app permissions.
 */
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
}
