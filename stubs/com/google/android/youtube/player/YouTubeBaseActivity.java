/*
 * Stand-in for the YouTube Android Player API, which the registry does not serve: the base
 * activity of screens that hold a YouTubePlayerView, a plain Activity here.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
