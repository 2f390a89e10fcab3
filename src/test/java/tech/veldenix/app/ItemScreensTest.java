/*
 * Robolectric tests that open each item screen (image, radio, video and embedded-player video) the
 * way a feed card does, then check its views, the intents it starts, the files it writes to
 * external storage and the analytics events it records. Each test first calls card(), which sends
 * the app's own feed request to a local backend, waits until FeedUtils holds a new list for that
 * feed type, and builds an intent pointing at the first item whose internal tag contains the given
 * text. setUp starts a fresh backend and clears sticky EventBus events and CleverTapAPI.pushed, so
 * events and state from one test do not leak into the next. Radio screens share their player
 * through MediaPlayerUtils, and registerMedia must run before such a screen starts so that
 * ShadowMediaPlayer can open the stream.
 */
package tech.veldenix.app;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clevertap.android.sdk.CleverTapAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import tech.veldenix.app.eventBus.VideoDownloadEventBus;
import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.MediaPlayerUtils;
import tech.veldenix.app.utils.OkHTTPUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.ShareUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a feed card opens, each started with the intent a card sends after the app's own
 * feed request has filled FeedUtils from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {

    private BackendServer server;

    /**
     * A server of its own for each test, so that no image load that an earlier test left unfinished
     * (its answer dropped with that test's main looper) is shared by this one.
     */
    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The fetch runs before the looper is idled, so any work it posted to the main looper runs
        // before the test body does.
        RemoteConfigUtils.fetchFirebaseRemoteConfig();
        shadowOf(getMainLooper()).idle();
        // The default EventBus is one instance for the whole JVM, so sticky events posted by an
        // earlier test would still be delivered to screens built here.
        EventBus.getDefault().removeAllStickyEvents();
        // CleverTapAPI.pushed is static and keeps growing across tests; clearing it here means
        // pushed() sees only this test's events.
        CleverTapAPI.pushed.clear();
    }

    @After
    public void clearStickyEventsAndStopBackend() {
        // Cleared again on the way out, and the server is stopped so that the next setUp binds a
        // fresh one.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** Loads the feed through OkHTTPUtils and returns a card's intent for its item tagged tag. */
    private Intent card(Class<?> screen, String feedType, String tag) throws Exception {
        // The check below compares with != rather than equals, so it waits for FeedUtils to
        // replace the list object, even if the new list has the same contents.
        List<Video> before = FeedUtils.getVideoList(feedType);
        // The request completes off the test thread, which is why the next line polls for the
        // result instead of reading it straight away.
        OkHTTPUtils.trySendingHTTPRequest("http://127.0.0.1:" + server.getPort()
                + "/video/getRandomVideos?feedType=" + feedType, 0, "TYPE_OKHTTP_FEED", RuntimeEnvironment.getApplication());
        TestBackend.waitFor(() -> FeedUtils.getVideoList(feedType) != before);
        List<Video> items = FeedUtils.getVideoList(feedType);
        int position = 0;
        // Picks the first item whose internal tag contains tag, for example "Radio" matching
        // "exerciseRadio" in mainFeed. If no item matches, get() throws IndexOutOfBoundsException
        // once position passes the end of the list.
        while (!items.get(position).getInternalTag().contains(tag)) {
            position++;
        }
        // "position" and "feedTypeArgument" are the two extras the screens use to find their item
        // in FeedUtils.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("position", position).putExtra("feedTypeArgument", feedType);
    }

    /** The host's media player knows the item's stream, as a device's would. */
    private static String registerMedia(Intent card, int millis) {
        // Finds the item using the card's own extras. A card without a position falls back to -1,
        // which makes get() throw.
        String url = FeedUtils.getVideoList(card.getStringExtra("feedTypeArgument"))
                .get(card.getIntExtra("position", -1)).getVideoUrl();
        // The MediaInfo arguments are the duration in milliseconds and a preparation delay of 0,
        // so a player given this URL prepares at once and reaches its end after millis of looper
        // time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return url;
    }

    /** What the VideoView does on a device: attaches its controller, then reports it prepared. */
    private static void prepare(VideoActivity activity, Intent card, int millis) throws Exception {
        // The player is prepared synchronously against the URL registered just before, so the
        // listener below receives a player that is already prepared.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(registerMedia(card, millis));
        player.prepare();
        activity.controller.setAnchorView(activity.videoView);
        // Setting the shadow's duration means the screen's listener reads millis. For example,
        // 5000 shows up later as totalVideoLength=5 in the videoDone event.
        shadowOf(activity.videoView).setDuration(millis);
        // Calls the listener that the screen itself installed on its VideoView, so the screen's
        // own prepared logic runs.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
    }

    /**
     * Granting the permission to the application makes save and share go straight ahead instead of
     * asking for it.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns true if any event with this name contains every given value as a substring. With no
     * values, only the name is checked. A value such as "feedTypeArgument=mainFeed, id=radio-1"
     * also checks the order and spelling of the fields. The loop runs over an array copy of the
     * list.
     */
    private static boolean pushed(String event, String... values) {
        for (String entry : CleverTapAPI.pushed.toArray(new String[0])) {
            boolean all = entry.startsWith("event " + event + " {");
            for (String value : values) {
                all &= entry.contains(value);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static File[] savedFiles(String suffix) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // listFiles returns null while the folder does not exist yet. Turning that into an empty
        // array lets callers poll length before the first save.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    private static Intent waitForStarted(Activity activity) throws Exception {
        // peek leaves the intent queued, and the get below removes it, so a later
        // getNextStartedActivity call sees the intent started after it.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void imageScreenShowsLikesSavesAndSharesItsImage() throws Exception {
        grantStorage();
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, card(ImageActivity.class, "mainFeed", "Image")).setup().get();
        ImageView image = activity.findViewById(R.id.imageactivity_main_image);
        // The image arrives from the backend asynchronously, so the test waits for the drawable
        // before checking anything that depends on it.
        TestBackend.waitFor(() -> image.getDrawable() != null);
        assertEquals("Morning stretch chart", activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.imageactivity_thumbsup).performClick();
        // After a like, the dislike control is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.imageactivity_thumbsdown).getVisibility());
        assertTrue(pushed("liked", "id=image-1", "feedTypeArgument=mainFeed"));

        activity.findViewById(R.id.imageactivity_download_button).performClick();
        // Waits for exactly one .jpg file, so a second save of the same item would keep this wait
        // from succeeding.
        TestBackend.waitFor(() -> savedFiles(".jpg").length == 1);
        assertTrue(pushed("videoSaved", "id=image-1"));

        activity.findViewById(R.id.imageactivity_share_button).performClick();
        Intent share = waitForStarted(activity);
        assertEquals("com.whatsapp", share.getPackage());
        // The shared stream must be a non-empty local file, which means the image was written out
        // before the share intent was started.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertTrue(pushed("videoShared", "id=image-1"));
    }

    @Test
    public void refusedStoragePermissionIsAskedAgainThenTheSettingsOpen() throws Exception {
        // No permission is granted here, so the download click starts a permission request instead
        // of saving.
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, card(ImageActivity.class, "mainFeed", "Image")).setup().get();
        activity.findViewById(R.id.imageactivity_download_button).performClick();
        for (int refusal = 1; refusal <= 5; refusal++) {
            // Each loop pass removes one request intent and refuses it. After the fifth refusal,
            // the next intent the screen starts is the settings screen rather than another
            // request.
            Intent asked = shadowOf(activity).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
            shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
            assertEquals(activity.getString(R.string.permissionutils_required_message), ShadowToast.getTextOfLatestToast());
        }
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at the app's own package through a package: URI.
        assertEquals("package:tech.veldenix.app", settings.getDataString());
        // Nothing is started after the settings screen, and the save event never fired.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(pushed("videoSaved"));

        activity.findViewById(R.id.imageactivity_download_button).performClick();
        grantStorage();
        // Permission is granted before the result arrives, so the screen treats the OK result as a
        // grant and saves the image.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(pushed("videoSaved", "id=image-1"));
        TestBackend.waitFor(() -> savedFiles(".jpg").length == 1);
    }

    @Test
    public void radioPlaysPausesAndPlaysAgain() throws Exception {
        Intent card = card(RadioActivity.class, "mainFeed", "Radio");
        // Without this, the shadow player cannot open the stream and the screen finishes, as the
        // next test shows.
        registerMedia(card, 60000);
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class, card).setup().get();
        View play = activity.findViewById(R.id.radioactivity_playbutton);
        View pause = activity.findViewById(R.id.radioactivity_pausebutton);
        // Playback starts asynchronously. The wait also needs the pause button to be enabled,
        // because that happens only once playing starts.
        TestBackend.waitFor(() -> MediaPlayerUtils.getMediaPlayer().isPlaying() && pause.isEnabled());
        assertEquals("Fitness radio", activity.getSupportActionBar().getTitle());

        pause.performClick();
        assertFalse(MediaPlayerUtils.getMediaPlayer().isPlaying());
        assertFalse(pause.isEnabled());
        assertTrue(play.isEnabled());
        // Pausing reports radioDone with the item's feed type, id and internal tag in that order.
        assertTrue(pushed("radioDone", "feedTypeArgument=mainFeed, id=radio-1, internalTag=exerciseRadio"));

        play.performClick();
        TestBackend.waitFor(() -> MediaPlayerUtils.getMediaPlayer().isPlaying() && pause.isEnabled());
        assertFalse(play.isEnabled());

        // played to its end, then paused and played: a new player, the ended one released
        MediaPlayer ended = MediaPlayerUtils.getMediaPlayer();
        // 61000 ms is past the 60000 ms registered for the stream, so the shadow player plays to
        // its end during this idle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(61000));
        assertFalse(ended.isPlaying());
        pause.performClick();
        // Pausing a player that has ended releases it, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
        play.performClick();
        // Play then needs a new player, which MediaPlayerUtils now holds in place of the released
        // one.
        TestBackend.waitFor(() -> MediaPlayerUtils.getMediaPlayer().isPlaying());
    }

    @Test
    public void aRadioWhoseItemOrStreamCannotBeHadBacksOut() throws Exception {
        // the host's media player does not know this stream, so it can't be opened
        Intent card = card(RadioActivity.class, "mainFeed", "Radio");
        // The item exists, but its stream was never registered, so opening it fails and the screen
        // finishes during setup.
        assertTrue(Robolectric.buildActivity(RadioActivity.class, card).setup().get().isFinishing());
        // Position 99 is past the end of the feed, so the screen finishes for lack of an item.
        card.putExtra("position", 99);
        assertTrue(Robolectric.buildActivity(RadioActivity.class, card).setup().get().isFinishing());
    }

    @Test
    public void aVideoSavedToTheSdCardMakesItsFolderAndTakesABodyOfUnknownLength() throws Exception {
        // a server that sends its body in chunks, with no Content-Length
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes the JDK server send the body in chunks with no Content-Length
            // header, so the saver cannot know the size in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("video".getBytes(StandardCharsets.UTF_8));
            }
        });
        chunked.start();
        try {
            ShareUtils.saveVideoToSD("http://127.0.0.1:" + chunked.getAddress().getPort() + "/video.mp4",
                    RuntimeEnvironment.getApplication());
        } finally {
            // Stopped in finally so that the port is released even if the save throws.
            chunked.stop(0);
        }
        // This test checks a "Friend.ly" folder under Pictures, not the app-name folder that
        // savedFiles reads. It expects exactly one file there, holding the five bytes that were
        // sent.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Friend.ly").listFiles();
        assertEquals(1, saved.length);
        assertEquals("video", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void replacedAndPendingRadioAreReportedForTheirOwnItem() throws Exception {
        Intent first = card(RadioActivity.class, "mainFeed", "Radio");
        registerMedia(first, 60000);
        Robolectric.buildActivity(RadioActivity.class, first).setup();
        TestBackend.waitFor(() -> MediaPlayerUtils.getMediaPlayer().isPlaying());
        // The second card comes from the "tips" feed, so its item differs from the first one.
        Intent second = card(RadioActivity.class, "tips", "Radio");
        registerMedia(second, 60000);
        // Starting a second radio while the first is still playing reports radioDone for the first
        // item, not the new one.
        Robolectric.buildActivity(RadioActivity.class, second).setup();
        assertTrue(pushed("radioDone", "feedTypeArgument=mainFeed, id=radio-1, internalTag=exerciseRadio"));
        TestBackend.waitFor(() -> MediaPlayerUtils.getMediaPlayer().isPlaying());

        // the timer's snapshot, then the app dies with the stream playing and starts again
        MediaPlayerUtils.logCurrentRunningTime();
        // Clearing the player and the feed type copies what a fresh process would hold, so the
        // report below can only come from the snapshot taken just before.
        MediaPlayerUtils.setMediaPlayer(null);
        MediaPlayerUtils.feedTypeArgument = null;
        CleverTapAPI.pushed.clear();
        MediaPlayerUtils.fireCleverTapForPendingRadio();
        // The pending report names the tips item that was playing when the snapshot was taken.
        assertTrue(pushed("radioDone", "feedTypeArgument=tips, id=radio-2, internalTag=tipsRadio"));
    }

    @Test
    public void videoShowsItsControlsOncePreparedSharesAndReportsWhenLeft() throws Exception {
        grantStorage();
        Intent card = card(VideoActivity.class, "mainFeed", "Video");
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, card).setup();
        VideoActivity activity = screen.get();
        // The share button stays hidden until the video reports itself prepared.
        assertEquals(View.GONE, activity.findViewById(R.id.videoactivity_share_button).getVisibility());

        prepare(activity, card, 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoactivity_share_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoactivity_download_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoactivity_thumbsup).getVisibility());

        activity.findViewById(R.id.videoactivity_share_button).performClick();
        Intent share = waitForStarted(activity);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertTrue(pushed("videoShared", "id=video-1"));

        // The latest dialog is the progress dialog shown while sharing. It is captured before the
        // screen is destroyed so the test can check it afterwards.
        ProgressDialog sharing = (ProgressDialog) ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        // Destroying the screen must not leave the dialog showing.
        assertFalse(sharing.isShowing());
        // The trailing comma in "totalVideoLength=5," makes sure the value is exactly 5, which
        // 5000 ms becomes, and not a longer number that starts with 5.
        assertTrue(pushed("videoDone", "feedTypeArgument=mainFeed, id=video-1", "totalVideoLength=5,"));
        // Leaving the screen also marks the item as seen in FeedUtils.
        assertTrue(FeedUtils.getSeenVideos().contains("video-1"));
    }

    @Test
    public void downloadDoneReachesOnlyTheScreenThatAsked() throws Exception {
        grantStorage();
        Intent card = card(VideoActivity.class, "mainFeed", "Video");
        ActivityController<VideoActivity> asking = Robolectric.buildActivity(VideoActivity.class, card).setup();
        prepare(asking.get(), card, 5000);
        asking.get().findViewById(R.id.videoactivity_download_button).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        String done = asking.get().getString(R.string.video_activity_download_done);
        // The dialog's message changes to the done text when the download finishes, and that is
        // what the test waits for.
        TestBackend.waitFor(() -> done.equals(shadowOf(dialog).getMessage().toString()));
        assertTrue(dialog.isShowing());
        // No download event is left sticky on the bus, so a screen built later cannot pick up this
        // result.
        assertNull(EventBus.getDefault().getStickyEvent(VideoDownloadEventBus.class));
        // After 2000 ms of looper time the done dialog has closed by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(dialog.isShowing());
        asking.pause().stop().destroy();

        ActivityController<VideoActivity> next = Robolectric.buildActivity(VideoActivity.class, card).setup();
        // A second screen for the same card, prepared with a 600000 ms video, shows share but not
        // download.
        prepare(next.get(), card, 600000);
        assertEquals(View.VISIBLE, next.get().findViewById(R.id.videoactivity_share_button).getVisibility());
        assertEquals(View.GONE, next.get().findViewById(R.id.videoactivity_download_button).getVisibility());
        next.pause().stop().destroy();
    }

    @Test
    public void youtubeScreenPlaysPausesLikesAndSharesItsLink() throws Exception {
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class, card(YoutubeActivity.class, "mainFeed", "Youtube")).setup().get();
        // Idling runs whatever player setup the screen posted to the main looper, and the player
        // then reports that it is playing.
        shadowOf(getMainLooper()).idle();
        assertEquals("Yoga basics", activity.getActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_control).getVisibility());
        // Before any playback time has been counted, the time label shows "00:00".
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.play_time)).getText().toString());
        View play = activity.findViewById(R.id.play_video);
        View pause = activity.findViewById(R.id.pause_video);
        assertTrue(activity.youTubePlayer.isPlaying());

        pause.performClick();
        assertFalse(activity.youTubePlayer.isPlaying());
        // The play and pause buttons swap visibility with each click, so only one of them shows at
        // a time.
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        play.performClick();
        assertTrue(activity.youTubePlayer.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());

        activity.findViewById(R.id.youtubeactivity_thumbsdown).performClick();
        // After a dislike, the like control is hidden, the reverse of the image screen's like
        // test.
        assertEquals(View.GONE, activity.findViewById(R.id.youtubeactivity_thumbsup).getVisibility());
        assertTrue(pushed("disLiked", "id=youtube-1"));

        activity.findViewById(R.id.youtubeactivity_share_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        // The shared text is the item's watch link followed by a space and more text, so the check
        // only tests its start.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.youtube.com/watch?v=yogaBasics1 "));
        assertTrue(pushed("videoShared", "id=youtube-1"));
    }
}
