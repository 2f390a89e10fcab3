/*
 * Stand-in for the YouTube Android Player API, which the registry does not serve: how a player
 * initialisation ended.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}
