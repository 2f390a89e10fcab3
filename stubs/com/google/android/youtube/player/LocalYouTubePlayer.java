/*
 * Stand-in for the YouTube Android Player API, which the registry does not serve: a player with
 * no video data, so its duration is 0 and its position is only where a seek put it.
 */
package com.google.android.youtube.player;

import android.util.Log;

class LocalYouTubePlayer implements YouTubePlayer {
    private static final String TAG = "YouTubePlayer";

    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private String videoId;
    private boolean playing;
    private int positionMillis;

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    /**
     * Reports onLoading, onLoaded and onVideoStarted, then plays from the start (onPlaying).
     * An empty id reports onError(NOT_PLAYABLE) after onLoading instead.
     */
    @Override
    public void loadVideo(String videoId) {
        Log.d(TAG, "loadVideo " + videoId + " in style " + style);
        playing = false;
        positionMillis = 0;
        this.videoId = null;
        if (stateListener != null) {
            stateListener.onLoading();
        }
        if (videoId == null || videoId.isEmpty()) {
            if (stateListener != null) {
                stateListener.onError(ErrorReason.NOT_PLAYABLE);
            }
            return;
        }
        this.videoId = videoId;
        if (stateListener != null) {
            stateListener.onLoaded(videoId);
        }
        playing = true;
        if (stateListener != null) {
            stateListener.onVideoStarted();
        }
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    /** Starts playing a loaded video that is not playing, reporting onPlaying. */
    @Override
    public void play() {
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    /** Pauses a playing video, reporting onPaused. */
    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (playbackListener != null) {
            playbackListener.onPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    @Override
    public int getDurationMillis() {
        return 0;
    }

    /** Moves the position (negative counts as 0) and reports onSeekTo. */
    @Override
    public void seekToMillis(int milliseconds) {
        positionMillis = Math.max(0, milliseconds);
        if (playbackListener != null) {
            playbackListener.onSeekTo(positionMillis);
        }
    }
}
