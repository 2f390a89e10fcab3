/*
 * Shows one image item from a feed list chosen by the "feedTypeArgument" and "position" intent
 * extras, with share, download and thumbs up or down controls. Share and download both request any
 * pending permissions first. The action runs at once if nothing is pending, or later from
 * onRequestPermissionsResult, which uses permissionAskedFor to know which action to resume. Each
 * action runs the image fetch on a background thread and reports to CleverTap once per screen
 * instance. When the screen is destroyed, the item is added to the seen list.
 */
package tech.veldenix.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.elvishew.xlog.XLog;

import java.util.Calendar;

import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.AnimationsUtils;
import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.PermissionsUtils;
import tech.veldenix.app.utils.ShareUtils;
import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.StartActivityUtils;

import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;

public class ImageActivity extends AppCompatActivity {

    private static final String TAG = "ImageActivity";
    Video video;
    int position;
    /**
     * Counts permission results. After more than four of them, the phone's settings page opens
     * instead of asking again.
     */
    int timesPermissionsAsked;
    /**
     * Together with sharedOnce, this makes the CleverTap saved or shared event fire only once per
     * activity instance, even across repeated permission rounds.
     */
    boolean savedOnce;
    boolean sharedOnce;
    /**
     * Holds "share", "download" or "NONE"; it chooses which action onRequestPermissionsResult
     * resumes.
     */
    private String permissionAskedFor;
    private String feedTypeArgument;

    ImageView downloadButton;
    ImageView shareButton;
    ImageView mainImage;
    ImageView thumbsUpButton;
    ImageView thumbsDownButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.updateLocaleLanguage(
                SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, LANGUAGE_HINDI),
                getBaseContext());
        setContentView(R.layout.activity_image);
        // Must run before initUI, which reads the item's title and URL.
        initVariables();
        initUI();
    }

    private void initUI() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(video.getVideoTitle());
        shareButton = findViewById(R.id.imageactivity_share_button);
        downloadButton = findViewById(R.id.imageactivity_download_button);
        mainImage = findViewById(R.id.imageactivity_main_image);
        thumbsUpButton = findViewById(R.id.imageactivity_thumbsup);
        thumbsDownButton = findViewById(R.id.imageactivity_thumbsdown);

        // The item's video URL field holds the image address here, and Glide loads it into the
        // main view.
        String imageUrl = video.getVideoUrl();
        Glide.with(this)
                .load(imageUrl)
                .into(mainImage);
        enableDownloadShareUI();

    }

    private void initVariables() {
        // Falls back to 0 when the extra is missing.
        position = getIntent().getIntExtra("position", 0);
        feedTypeArgument = getIntent().getStringExtra("feedTypeArgument");
        try {
            video = FeedUtils.getVideoList(feedTypeArgument).get(position);
        } catch (Exception e) {
            // The logged message records the requested position and the list size.
            Crashlytics.logException(new Exception("Image Activity unable to get Video List. Position= " + position +
                    ". Size= " + FeedUtils.getVideoList(feedTypeArgument).size()));
            // An empty Video gives initUI and onDestroy an object to read. super.onBackPressed
            // asks the activity to close, but the rest of onCreate still runs.
            video = new Video();
            super.onBackPressed();
        }
        timesPermissionsAsked = 0;
        permissionAskedFor = "NONE";
        savedOnce = false;
        sharedOnce = false;
    }

    private void enableDownloadShareUI() {
        downloadButton.setVisibility(View.VISIBLE);
        (findViewById(R.id.imageactivity_download_text)).setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        (findViewById(R.id.imageactivity_share_text)).setVisibility(View.VISIBLE);
        mainImage.setVisibility(View.VISIBLE);
        thumbsDownButton.setVisibility(View.VISIBLE);
        thumbsUpButton.setVisibility(View.VISIBLE);
    }

    public void shareButtonClicked(View v) {
        AnimationsUtils.bounceAnimation(shareButton, this);
        permissionAskedFor = "share";
        PermissionsUtils.requestPendingPermissions(this);
        // With nothing pending, the share runs now; otherwise it waits for
        // onRequestPermissionsResult.
        if (PermissionsUtils.getPendingPermissions().size() == 0) {
            postPermissionShare();
        }
    }

    public void downloadButtonClicked(View v) {
        AnimationsUtils.bounceAnimation(downloadButton, this);
        permissionAskedFor = "download";
        PermissionsUtils.requestPendingPermissions(this);
        if (PermissionsUtils.getPendingPermissions().size() == 0) {
            postPermissionDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        timesPermissionsAsked++;
        Log.d("SEX_TEST", "OnPermissionCalled");
        if (PermissionsUtils.getPendingPermissions().size() == 0) {
            if (permissionAskedFor.equals("share")) {
                postPermissionShare();
            } else if (permissionAskedFor.equals("download")) {
                postPermissionDownload();
            }
        } else {
            // The method name is read by reflection on an anonymous class, which gives
            // "onRequestPermissionsResult".
            XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
            }.getClass()
                    .getEnclosingMethod()
                    .getName() + "All Permissions not given");
            Toast.makeText(this, getResources().getString(R.string.permissionutils_required_message), Toast.LENGTH_LONG)
                    .show();

            // The counter starts at 0 and is incremented above, so the fifth result that still
            // leaves permissions pending opens settings; earlier ones ask again.
            if(timesPermissionsAsked >4){
                StartActivityUtils.openPhoneSettingsPage(this);
            }else{
                PermissionsUtils.requestPendingPermissions(this);
            }
        }
    }

    private void postPermissionShare() {
        if (!sharedOnce) {
            CleverTapUtils.videoShared(video.getId(), video.getInternalTag(), feedTypeArgument);
            sharedOnce = true;
        }
        // The fetch and share run off the main thread. The image returned by downloadImage is
        // handed to shareVideoWhatsApp.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.shareVideoWhatsApp(ShareUtils.downloadImage(video.getVideoUrl(), ImageActivity.this),
                        ImageActivity.this);
            }
        }).start();
        // The button is disabled right after the thread starts, so further taps do nothing.
        shareButton.setClickable(false);
    }

    private void postPermissionDownload() {
        if (!savedOnce) {
            CleverTapUtils.videoSaved(video.getId(), video.getInternalTag(), feedTypeArgument);
            savedOnce = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.downloadImage(video.getVideoUrl(), ImageActivity.this);
            }
        }).start();
        // As with sharing, the button is disabled so that later taps start no second download
        // thread.
        downloadButton.setClickable(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void thumbsUpClicked(View v) {
        // Hiding the opposite button and disabling this one allows a single vote per screen.
        thumbsDownButton.setVisibility(View.GONE);
        thumbsUpButton.setImageResource(R.drawable.thumbsupdark);
        thumbsUpButton.setClickable(false);
        AnimationsUtils.bounceAnimation(thumbsUpButton, this);
        CleverTapUtils.liked(video.getId(), -1, -1, video.getInternalTag(), feedTypeArgument);
    }

    public void thumbsDownClicked(View v) {
        // Mirrors thumbsUpClicked, so only one vote is recorded.
        thumbsUpButton.setVisibility(View.GONE);
        thumbsDownButton.setClickable(false);
        thumbsDownButton.setImageResource(R.drawable.thumbsdowndark);
        AnimationsUtils.bounceAnimation(thumbsDownButton, this);
        CleverTapUtils.disLiked(video.getId(), -1, -1, video.getInternalTag(), feedTypeArgument);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Also runs when the empty fallback Video was used.
        FeedUtils.addToSeenVideos(video.getId());
    }
}
