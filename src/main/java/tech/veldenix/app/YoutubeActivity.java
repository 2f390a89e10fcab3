/*
 * Plays one feed video in a chromeless YouTube player with its own play/pause buttons, seek bar
 * and remaining-time label, and adds like, dislike, share and download actions that report to
 * CleverTap analytics. onCreate applies the stored locale, picks the Video from the intent's feed
 * type and position, binds the views, then initializes the player. Once the player is ready, its
 * listeners start and stop a Handler loop that redraws the time and seek bar every 100 ms.
 * onPause, onResume and onDestroy record position and screen time and send the final watch report.
 * Download and share wait on runtime permissions through onRequestPermissionsResult, then do the
 * file work on a background thread.
 */
package tech.veldenix.app;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;

import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.AnalyticsUtils;
import tech.veldenix.app.utils.AnimationsUtils;
import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.PermissionsUtils;
import tech.veldenix.app.utils.ProgressBarUtils;
import tech.veldenix.app.utils.ShareUtils;
import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.StartActivityUtils;

import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.Constants.NUM_ACTIVITY_VIDEO;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_SCREEN_MILLIS_USED_;

public class YoutubeActivity extends YouTubeBaseActivity {

    /**
     * These flags keep the share and save analytics events to one per activity instance, even if
     * the action runs again.
     */
    private boolean sharedOnce;
    private boolean savedOnce;
    Video video;
    int position;
    private String feedTypeArgument;
    private int timesPermissionsAsked;
    private String permissionAskedFor;
    ImageView shareButton,thumbsUpButton,thumbsDownButton,downloadButton;
    private String downloadUrl;
    YouTubePlayer youTubePlayer;
    private YouTubePlayerView youTubePlayerView;
    private ProgressDialog pDialogDownload;
    /**
     * Set by onVideoEnded and never cleared, so later reports use the full duration instead of the
     * current position.
     */
    private boolean isVideoComplete;
    /**
     * Position snapshot taken in onPause, which onDestroy reports for unfinished videos instead of
     * asking the player.
     */
    private int mCurrentPosition;
    private View mPlayButtonLayout;
    private TextView mPlayTimeTextView;
    private SeekBar mSeekBar;
    /**
     * Stays 0 until onLoaded fires, so any report sent before the video loads gives a total length
     * of 0.
     */
    private int totalVideoLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before the layout is inflated so its strings come out in the user's
        // language, falling back to LANGUAGE_HINDI when none is stored.
        LanguageUtils.updateLocaleLanguage(SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, LANGUAGE_HINDI), getBaseContext());
        setTheme(R.style.NonAppCompat);
        setContentView(R.layout.activity_youtube);

        // The order matters: initUI reads the video title set by initVariables, and
        // initYoutubePlayer uses the player view that initUI finds.
        initVariables();
        initUI();
        initYoutubePlayer();
    }

    private void initYoutubePlayer() {
        // Initialization completes asynchronously through exactly one of the two callbacks below.
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                displayCurrentTime();
                youTubePlayer.setPlayerStateChangeListener(mPlayerStateChangeListener);
                youTubePlayer.setPlaybackEventListener(mPlaybackEventListener);
                enableUIAfterVideoLoad();
                // Chromeless style hides YouTube's own controls, which leaves the custom
                // play/pause layout and seek bar as the only controls.
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                // The toggle, seek and refresh code all read this field, so none of them act until
                // it is assigned here.
                YoutubeActivity.this.youTubePlayer = youTubePlayer;
                // loadVideo starts playback as soon as the video loads, unlike cueVideo.
                youTubePlayer.loadVideo(video.getVideoID());
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // On failure the screen is left, a toast is shown and the failure reason is logged
                // to Crashlytics.
                YoutubeActivity.this.onBackPressed();
                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                if(youTubeInitializationResult!=null){
                    Crashlytics.logException(new Exception(youTubeInitializationResult.toString()));
                }

            }
        });
    }

    private void initVariables() {
        isVideoComplete = false;
        sharedOnce = false;
        mCurrentPosition = 0;

        position = getIntent().getIntExtra("position", 0);
        feedTypeArgument = getIntent().getStringExtra("feedTypeArgument");

        try {
            // If the list lookup throws for any reason, such as a missing list or an out-of-range
            // position, the exception is logged and an empty Video is used so that initUI's
            // getters still have an object while the activity backs out.
            video = FeedUtils.getVideoList(feedTypeArgument).get(position);
        } catch (Exception e) {
            Crashlytics.logException(e);
            video = new Video();
            super.onBackPressed();
        }
    }

    private void initUI() {
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setTitle(video.getVideoTitle());

        youTubePlayerView = findViewById(R.id.youtubeplayer);
        shareButton = findViewById(R.id.youtubeactivity_share_button);
        downloadButton= findViewById(R.id.youtubeactivity_download_button);
        thumbsDownButton = findViewById(R.id.youtubeactivity_thumbsdown);
        thumbsUpButton = findViewById(R.id.youtubeactivity_thumbsup);
        mPlayButtonLayout=findViewById(R.id.video_control);
        mPlayTimeTextView = findViewById(R.id.play_time);
        mSeekBar = findViewById(R.id.video_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mVideoSeekBarChangeListener);
        // A Handler built on the main thread runs the refresh runnable on the UI thread, where it
        // may touch views.
        mHandler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(youTubePlayer!=null){
            // The position is saved here because onDestroy reports mCurrentPosition for videos
            // that did not finish.
            mCurrentPosition = youTubePlayer.getCurrentTimeMillis();
        }
        // Adds the time since startScreenMillis in onResume to this screen's running total.
        AnalyticsUtils.addAnalyticsMillisForScreenTillNow(NUM_ACTIVITY_VIDEO);
    }


    private void enableUIAfterVideoLoad(){
        shareButton.setVisibility(View.VISIBLE);
        findViewById(R.id.youtubeactivity_share_text).setVisibility(View.VISIBLE);
        thumbsDownButton.setVisibility(View.VISIBLE);
        thumbsUpButton.setVisibility(View.VISIBLE);
        mPlayButtonLayout.setVisibility(View.VISIBLE);
    }

    private void displayCurrentTime() {
        if (youTubePlayer == null) return;
        // Shows time remaining, not time elapsed: a 125000 ms video at 5000 ms gives 120000,
        // displayed as "02:00".
        String formattedTime = formatTime(youTubePlayer.getDurationMillis()-youTubePlayer.getCurrentTimeMillis());
        mPlayTimeTextView.setText(formattedTime);
        // Treats the seek bar as a 0–100 scale, for example 30000 of 120000 ms sets progress 25.
        float percentage = ((float)youTubePlayer.getCurrentTimeMillis()/(float)youTubePlayer.getDurationMillis())*100;
        mSeekBar.setProgress((int)percentage);
    }

    /**
     * 3725000 ms becomes 3725 s, 62 min and 1 h, giving "1:02:05". Under an hour the hours part is
     * omitted, so 65000 ms gives "01:05".
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d",
                minutes % 60, seconds % 60);
    }


    YouTubePlayer.PlaybackEventListener mPlaybackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            // Starts the refresh loop; the runnable then keeps reposting itself until onPaused or
            // onStopped removes it.
            mHandler.postDelayed(runnable, 100);
            displayCurrentTime();
        }

        @Override
        public void onPaused() {
            mHandler.removeCallbacks(runnable);

        }

        @Override
        public void onStopped() {
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {
            mHandler.postDelayed(runnable, 100);
        }
    };

    YouTubePlayer.PlayerStateChangeListener mPlayerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {
            // The duration is only known once the video has loaded, so it is stored here for the
            // analytics reports.
            totalVideoLength = youTubePlayer.getDurationMillis();
            Log.d("SEX_YOUTUBE+LENGTH", totalVideoLength+"");
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {
            displayCurrentTime();
        }

        @Override
        public void onVideoEnded() {
            isVideoComplete = true;
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            // A playback error leaves the screen the same way an initialization failure does.
            YoutubeActivity.this.onBackPressed();
            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();

        }
    };
    SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player; progress set by displayCurrentTime arrives with
            // fromUser false and must not cause a seek back.
            if (fromUser) {
                // Maps a percentage back to milliseconds, for example progress 50 on a 200000 ms
                // video seeks to 100000.
                long newPosition = progress * youTubePlayer.getDurationMillis() / 100;
                youTubePlayer.seekToMillis((int) newPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private Handler mHandler = null;
    // Refreshes the remaining time and seek bar every 100 ms while playing
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            displayCurrentTime();
            // Reposting itself turns one post into a repeating 100 ms tick.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the player is still null and nothing happens; later resumes restart
        // playback if it is not already playing.
        togglePlayPauseVideo();
        AnalyticsUtils.startScreenMillis();
    }

    public void thumbsUpClicked (View view){
        // Hiding the opposite button and making this one unclickable lets the user vote only once
        // per screen.
        thumbsDownButton.setVisibility(View.GONE);
        thumbsUpButton.setClickable(false);
        thumbsUpButton.setImageResource(R.drawable.thumbsupdark);
        AnimationsUtils.bounceAnimation(thumbsUpButton, this);

        // Watch time is the full duration once the video has ended, otherwise the current
        // position; both are divided by 1000 to get seconds.
        int viewTime = isVideoComplete?youTubePlayer.getDurationMillis():youTubePlayer.getCurrentTimeMillis();
        CleverTapUtils.liked(video.getId(),viewTime/1000,totalVideoLength/1000,video.getInternalTag(), feedTypeArgument);
    }

    public void thumbsDownClicked (View view){
        thumbsUpButton.setVisibility(View.GONE);
        thumbsDownButton.setClickable(false);
        thumbsDownButton.setImageResource(R.drawable.thumbsdowndark);
        AnimationsUtils.bounceAnimation(thumbsDownButton, this);

        int viewTime = isVideoComplete?youTubePlayer.getDurationMillis():youTubePlayer.getCurrentTimeMillis();
        CleverTapUtils.disLiked(video.getId(),viewTime/1000,totalVideoLength/1000,video.getInternalTag(), feedTypeArgument);
    }


    private void toggleToPlayVideo(){
        youTubePlayer.play();
        findViewById(R.id.play_video).setVisibility(View.GONE);
        findViewById(R.id.pause_video).setVisibility(View.VISIBLE);
    }

    private void toggleToPauseVideo(){
        youTubePlayer.pause();
        findViewById(R.id.play_video).setVisibility(View.VISIBLE);
        findViewById(R.id.pause_video).setVisibility(View.GONE);
    }

    private void togglePlayPauseVideo(){
        if(youTubePlayer!=null){
            // The decision follows the player's real state, so the play and pause buttons can both
            // call this one method.
            if (!youTubePlayer.isPlaying()) {
                toggleToPlayVideo();
            } else {
                toggleToPauseVideo();
            }
        }
    }

    public void shareButtonClicked(View view) {
        AnimationsUtils.bounceAnimation(shareButton, this);
        // Shares the video URL as text, and the button is then disabled so this screen shares only
        // once.
        ShareUtils.shareTextWhatsapp(this,video.getVideoUrl());
        if(!sharedOnce){
            CleverTapUtils.videoShared(video.getId(), video.getInternalTag(), feedTypeArgument);
            sharedOnce=true;
        }
        shareButton.setClickable(false);

    }

    @Override
    public boolean onNavigateUp () {
        // Up navigation just finishes this activity and returns to whatever screen lies below it.
        finish();
        return true;
    }

    public void pauseVideo(View v) {
        togglePlayPauseVideo();
    }

    public void playVideo(View v) {
        togglePlayPauseVideo();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored screen-time total for the video screen is read in milliseconds and converted
        // to seconds.
        long screenTime = SharedPrefUtils.getLongFromSharedPref(USERPREF_SCREEN_MILLIS_USED_ + NUM_ACTIVITY_VIDEO,0L);
        screenTime=screenTime/1000;
        // Watch time is the full length if the video ended, otherwise the position saved by the
        // last onPause.
        CleverTapUtils.videoDone(video.getId(), (isVideoComplete?totalVideoLength:mCurrentPosition)/1000,(int)screenTime,totalVideoLength/1000, video.getInternalTag(), feedTypeArgument);
        FeedUtils.addToSeenVideos(video.getId());
        // Closes any progress dialog left open by a share or download so it does not outlive the
        // activity.
        ProgressBarUtils.cancelProgressBar(pDialogDownload);
    }


    private void postPermissionShare() {
        if(!sharedOnce){
            CleverTapUtils.videoShared(video.getId(), video.getInternalTag(), feedTypeArgument);
            sharedOnce=true;
        }
        // The dialog opens on the UI thread before the background thread starts the
        // download-then-share steps.
        pDialogDownload = ProgressBarUtils.startProgressDialog(getString(R.string.video_activity_sharing), this);

        Thread sharingThread = new Thread(new Runnable() {
            public void run() {
                // The file must finish downloading before it can be shared, so both steps run in
                // order on one worker thread.
                File videoFile = ShareUtils.downloadVideo(downloadUrl,YoutubeActivity.this);
                ShareUtils.shareVideoWhatsApp(videoFile,YoutubeActivity.this);

            }
        });
        sharingThread.start();

        shareButton.setClickable(false);
    }

    public void downloadButtonClicked(View view){
        // The action is recorded so that onRequestPermissionsResult knows which flow to continue
        // after the user answers.
        permissionAskedFor="download";
        PermissionsUtils.requestPendingPermissions(this);
        // When nothing is left pending, the download starts at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (PermissionsUtils.getPendingPermissions().size() == 0) {
            postPermissionDownload();
        }
    }

    private void postPermissionDownload() {

        if(!savedOnce){
            CleverTapUtils.videoSaved(video.getId(), video.getInternalTag(), feedTypeArgument);
            savedOnce=true;
        }
        pDialogDownload = ProgressBarUtils.startProgressDialog(getString(R.string.video_activity_downloading), this);

        // The download runs off the main thread so the UI stays responsive while the progress
        // dialog shows.
        Thread downloadingThread = new Thread(new Runnable() {
            public void run() {
                ShareUtils.downloadVideo(downloadUrl,YoutubeActivity.this);
            }
        });
        downloadingThread.start();


        downloadButton.setClickable(false);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Counts permission answers across the activity's lifetime; it is never reset.
        timesPermissionsAsked++;
        // Continues the recorded action only once every required permission is granted.
        if (PermissionsUtils.getPendingPermissions().size() == 0) {
            if(permissionAskedFor.equals("share")){
                postPermissionShare();
            }else if(permissionAskedFor.equals("download")){
                postPermissionDownload();
            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.permissionutils_required_message), Toast.LENGTH_LONG).show();
            // After repeated refusals, send the user to the system settings instead of asking again
            if(timesPermissionsAsked>4){
                StartActivityUtils.openPhoneSettingsPage(this);
            }else{
                PermissionsUtils.requestPendingPermissions(this);
            }
        }
    }
}
