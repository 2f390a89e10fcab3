/*
 * Plays one feed video in a VideoView with a system MediaController and offers share, save, like
 * and dislike, reporting each to analytics. The item comes from the "position" and
 * "feedTypeArgument" extras in onCreate. onStart builds the player and onStop stops it, while
 * onPause saves the position that the next onPrepared seeks to. Share and save ask for pending
 * permissions first, then go on at once or from onRequestPermissionsResult, with
 * permissionAskedFor recording which one. Download threads run off the main thread, and the end of
 * a download comes back as a sticky EventBus event while the screen is registered between onResume
 * and onPause.
 */
package tech.veldenix.app;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.elvishew.xlog.XLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;

import tech.veldenix.app.eventBus.VideoDownloadEventBus;
import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.AnalyticsUtils;
import tech.veldenix.app.utils.AnimationsUtils;
import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.MediaPlayerUtils;
import tech.veldenix.app.utils.PermissionsUtils;
import tech.veldenix.app.utils.ProgressBarUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.ShareUtils;
import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.StartActivityUtils;

import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.Constants.NUM_ACTIVITY_VIDEO;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_MAX_LENGTH_FOR_SAVE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_SCREEN_MILLIS_USED_;

public class VideoActivity extends AppCompatActivity {


    private static final String TAG = "VideoActivity";
    int position;

    private String feedTypeArgument;
    MediaController controller;

    ProgressDialog progressDialog;

    /**
     * Each flag makes its action report to analytics at most once per screen, however many taps
     * follow.
     */
    boolean savedOnce, sharedOnce;

    Video video;


    VideoView videoView;
    private ProgressDialog pDialogDownload;
    /**
     * Holds "share" or "download" after a tap, "NONE" before any; read when permission results
     * arrive.
     */
    private String permissionAskedFor;
    /**
     * Counts permission callbacks; past four, the settings page opens instead of another request.
     */
    int timesPermissionsAsked;

    ImageView shareButton, downloadButton, thumbsDownButton,thumbsUpButton;
    /**
     * Once set, analytics report the full length as the watched position.
     */
    private boolean isVideoComplete = false;
    /**
     * Duration in milliseconds, known only after onPrepared; 0 until then.
     */
    private int totalVideoLength;
    /**
     * Milliseconds reached when last paused; onPrepared seeks here after onStart rebuilds the
     * player.
     */
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageUtils.updateLocaleLanguage(SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE,LANGUAGE_HINDI),getBaseContext());
        setContentView(R.layout.activity_video);
        initVariables();
        initUI();
    }


    private void initVariables() {
        position = getIntent().getIntExtra("position", 0);
        feedTypeArgument = getIntent().getStringExtra("feedTypeArgument");
        try {
            video = FeedUtils.getVideoList(feedTypeArgument).get(position);
        }catch (Exception e){
            Crashlytics.logException(e);
            video = new Video();
            // A blank Video lets initUI set the title without a null reference while the screen
            // starts closing.
            super.onBackPressed();
        }
        timesPermissionsAsked = 0;
        permissionAskedFor = "NONE";
        savedOnce = false;
        sharedOnce = false;


    }

    private void initUI() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(video.getVideoTitle());
        shareButton = findViewById(R.id.videoactivity_share_button);
        downloadButton = findViewById(R.id.videoactivity_download_button);
        thumbsDownButton = findViewById(R.id.videoactivity_thumbsdown);
        thumbsUpButton = findViewById(R.id.videoactivity_thumbsup);
        videoView = findViewById(R.id.videoplayer);
        mCurrentPosition = 0;

        controller = new MediaController(this);
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);

    }

    private void hidePlayNextPrevButtonsFromController(){
        // The casts require that the controller's first child, and that child's first child, are
        // LinearLayouts; any other layout throws ClassCastException here.
        final LinearLayout layout1 = (LinearLayout) controller.getChildAt(0);
        final LinearLayout layout2 = (LinearLayout) layout1.getChildAt(0);
        layout2.setVisibility(View.GONE);
    }

    private void initializePlayer() {
        String videoUrl = video.getVideoUrl();
        Log.d("SEX_URL_VIDEO",videoUrl);
        Uri uri = Uri.parse(videoUrl);

        // setVideoURI begins preparing; the dialog stays up until onPrepared or onError cancels
        // it.
        videoView.setVideoURI(uri);
        progressDialog = ProgressBarUtils.startProgressDialog(getString(R.string.video_activity_getting_video),this);
        // The player that MediaPlayerUtils holds is stopped before this video starts.
        MediaPlayerUtils.stopPlayer();
        //add listeners

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is read here because it is known only after preparation, and
                // enableDownloadShareUI needs it.
                totalVideoLength = videoView.getDuration();
                enableDownloadShareUI();

                ProgressBarUtils.cancelProgressBar(progressDialog);

                // Configure the media player state
                if (mCurrentPosition > 0) {
                    videoView.seekTo(mCurrentPosition);
                } else {
                    videoView.seekTo(1);
                }
                // The controller is set up in initUI, and its buttons are hidden again after each
                // preparation.
                hidePlayNextPrevButtonsFromController();
                mp.setLooping(false);
                mp.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is rebuilt on completion, but mCurrentPosition is not reset, so the
                // next onPrepared seeks to the last paused position, or to 1 if the video was
                // never paused.
                isVideoComplete = true;
                initializePlayer();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only the dialog is closed; returning false leaves the error to the VideoView's
                // own handling.
                ProgressBarUtils.cancelProgressBar(progressDialog);
                // What 1 unknown error, What 100 dead
                return false;
            }
        });
    }

    private void enableDownloadShareUI() {
        // Show share options
        shareButton.setVisibility(View.VISIBLE);
        findViewById(R.id.videoactivity_share_text).setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        thumbsDownButton.setVisibility(View.VISIBLE);
        thumbsUpButton.setVisibility(View.VISIBLE);

        // Show save options
        long maxSecForDownload = RemoteConfigUtils.getRemoteConfigInt(REMOTECONFIG_MAX_LENGTH_FOR_SAVE);
        // Integer division truncates: with a limit of 60, a 59999 ms video gives 59 and shows
        // save, while 60000 ms gives 60 and hides it.
        if ((totalVideoLength / 1000) < maxSecForDownload) {
            downloadButton.setVisibility(View.VISIBLE);
            findViewById(R.id.videoactivity_download_text).setVisibility(View.VISIBLE);
        }
    }


    private void releasePlayer() {
        videoView.stopPlayback();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // registerSticky delivers a download event that was posted while paused as soon as the
        // screen resumes; onPause unregisters.
        EventBus.getDefault().registerSticky(this);
        AnalyticsUtils.startScreenMillis();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Because playback stops here and onStart builds a new player, each return to the screen
        // prepares the stream again.
        releasePlayer();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Any exception while building the player is logged and starts closing the screen.
        try {
            initializePlayer();
        } catch (Exception e){
            Crashlytics.logException(e);
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved here, before onStop stops playback, so it survives the rebuild.
        mCurrentPosition = videoView.getCurrentPosition();
        EventBus.getDefault().unregister(this);
        AnalyticsUtils.addAnalyticsMillisForScreenTillNow(NUM_ACTIVITY_VIDEO);
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }



    private void postPermissionShare(){
        if (!sharedOnce) {
            CleverTapUtils.videoShared(video.getId(), video.getInternalTag(), feedTypeArgument);
            sharedOnce = true;
        }
        pDialogDownload = ProgressBarUtils.startProgressDialog(getString(R.string.video_activity_sharing),this);
        // The download and the hand-off to ShareUtils.shareVideoWhatsApp run off the main thread,
        // in that order, since sharing needs the downloaded file.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                File videoFile = ShareUtils.downloadVideo(video.getVideoUrl(), VideoActivity.this);
                ShareUtils.shareVideoWhatsApp(videoFile, VideoActivity.this);

            }
        });
        thread.start();
        // Nothing in this screen makes share clickable again after this.
        shareButton.setClickable(false);

    }

    public void shareButtonClicked(View view){
        AnimationsUtils.bounceAnimation(shareButton,this);
        permissionAskedFor = "share";
        // If the pending list is empty after the request call, sharing goes on here; otherwise
        // onRequestPermissionsResult continues it.
        PermissionsUtils.requestPendingPermissions(VideoActivity.this);
        if (PermissionsUtils.getPendingPermissions().size() == 0){
            postPermissionShare();
        }
    }

    public void downloadButtonClicked(View view){
        AnimationsUtils.bounceAnimation(downloadButton,this);
        permissionAskedFor = "download";
        PermissionsUtils.requestPendingPermissions(VideoActivity.this);
        if (PermissionsUtils.getPendingPermissions().size() == 0){
            postPermissionDownload();
        }
    }

    private void postPermissionDownload() {
        if (!savedOnce){
            CleverTapUtils.videoSaved(video.getId(), video.getInternalTag(), feedTypeArgument);
            savedOnce = true;
        }
        pDialogDownload = ProgressBarUtils.startProgressDialog(getString(R.string.video_activity_downloading),this);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
            ShareUtils.downloadVideo(video.getVideoUrl(), VideoActivity.this);
            }
        });
        thread.start();
        downloadButton.setClickable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        timesPermissionsAsked++;
        Log.d("SEX_TEST","OnPermissionCalled");
        // The pending list is checked again instead of reading grantResults.
        if (PermissionsUtils.getPendingPermissions().size() == 0 ) {
            if (permissionAskedFor.equals("share")) {
                postPermissionShare();
            } else if (permissionAskedFor.equals("download")) {
                postPermissionDownload();
            }
        }
        else{
            // The anonymous class's enclosing method supplies this method's name for the log line.
            XLog.d(Calendar.getInstance().getTime()+"|"+ TAG + "|" + new Object() {}.getClass().getEnclosingMethod().getName() + "All Permissions not given");
            Toast.makeText(this, getResources().getString(R.string.permissionutils_required_message), Toast.LENGTH_LONG).show();
            // The first four callbacks with permissions still pending ask again; the fifth opens
            // the phone's settings page.
            if (timesPermissionsAsked > 4){
                StartActivityUtils.openPhoneSettingsPage(this);
            }
            else
            PermissionsUtils.requestPendingPermissions(VideoActivity.this);
        }
    }



    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stored screen milliseconds become whole seconds; for example, 125700 gives 125.
        long tempMillisScreenActive = SharedPrefUtils.getLongFromSharedPref(USERPREF_SCREEN_MILLIS_USED_ + NUM_ACTIVITY_VIDEO,0L);
        long seconds = tempMillisScreenActive / 1000;
        int totalActiveScreenTime = (int) seconds;
        // A finished video reports its full length; otherwise the last saved position is used.
        // Both are sent as seconds, so 90500 ms becomes 90.
        int position = isVideoComplete ? totalVideoLength : mCurrentPosition;
        CleverTapUtils.videoDone(video.getId(), position / 1000, totalActiveScreenTime, totalVideoLength / 1000, video.getInternalTag(), feedTypeArgument);
        ProgressBarUtils.cancelProgressBar(progressDialog);
        ProgressBarUtils.cancelProgressBar(pDialogDownload);
        // The video is marked seen after its analytics are sent.
        FeedUtils.addToSeenVideos(video.getId());
    }


    public void onEventMainThread(VideoDownloadEventBus event) {
        // The sticky event is removed so the next registerSticky doesn't deliver it again.
        EventBus.getDefault().removeStickyEvent(VideoDownloadEventBus.class);
        XLog.d(Calendar.getInstance().getTime()+"|"+ TAG + "|" + new Object() {}.getClass().getEnclosingMethod().getName() + "|" + VideoDownloadEventBus.getMessage());
        pDialogDownload.setMessage(getString(R.string.video_activity_download_done));
        // pDialogDownload must already have been set by a share or save; it shows the done message
        // for 2000 ms before closing.
        ProgressBarUtils.cancelProgressBarAfterSomeTime(pDialogDownload,this, 2000);
    }

    public void thumbsUpClicked(View view) {
        // Tapping one vote hides the other and locks this one, so only one vote is cast per
        // screen.
        thumbsDownButton.setVisibility(View.GONE);
        thumbsUpButton.setClickable(false);
        thumbsUpButton.setImageResource(R.drawable.thumbsupdark);
        AnimationsUtils.bounceAnimation(thumbsUpButton,this);

        // The live position is used, not the one saved on pause, unless the video has finished.
        int position = isVideoComplete ? totalVideoLength : videoView.getCurrentPosition();
        CleverTapUtils.liked(video.getId(), position / 1000, totalVideoLength / 1000, video.getInternalTag(), feedTypeArgument);
    }

    public void thumbsDownClicked(View view) {
        thumbsUpButton.setVisibility(View.GONE);
        thumbsDownButton.setClickable(false);
        thumbsDownButton.setImageResource(R.drawable.thumbsdowndark);
        AnimationsUtils.bounceAnimation(thumbsDownButton,this);

        int position = isVideoComplete ? totalVideoLength : videoView.getCurrentPosition();
        // This reports the same position and length values as thumbsUpClicked, sent as seconds.
        CleverTapUtils.disLiked(video.getId(), position / 1000, totalVideoLength / 1000, video.getInternalTag(), feedTypeArgument);
    }
}
