/*
 * Stand-in for the YouTube Android Player API, which the registry does not serve: the view that
 * hands out a LocalYouTubePlayer; initialisation always succeeds, reported on the main thread.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posts onInitializationSuccess with a new player to the main thread, as the real view
     * answers once its service is bound, not during this call.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new LocalYouTubePlayer(), false);
            }
        });
    }
}
