/*
 * Stand-in for the CleverTap SDK, which the registry does not serve: the checked exception
 * CleverTapAPI.getInstance declares for a missing account in the manifest meta-data.
 */
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
