/*
 * Exercises the tabbed feed screen end to end against a fresh test backend for each test. It
 * covers tabs loading their feeds into cards, cards opening the screen their tag names, an opened
 * item dropping out of later feeds, failures stopping the spinner, an old version getting the
 * update dialog, and pausing reporting screen time. Expected counts come from the backend's
 * content.json, read once per class. Each test opens feeds through openFeed so teardown can
 * destroy them before the server stops. Remote Config is pointed at a port and fetched again
 * through useRemoteConfig before the screen opens.
 */
package tech.veldenix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.clevertap.android.sdk.CleverTapAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.FeedTypeInfo;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.OkHTTPUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.SharedPrefUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static JSONObject content;
    private BackendServer server;
    private final List<ActivityController<TabbedActivity>> feeds = new ArrayList<>();

    @BeforeClass
    public static void readContent() throws Exception {
        // Only the "feeds" object is kept: one array per feed type, whose length is the number of
        // cards that feed should show.
        try (InputStream in = BackendServer.class.getResourceAsStream("content.json")) {
            content = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("feeds");
        }
    }

    /**
     * A server of its own for each test, so that no image load that an earlier test left unfinished
     * (its answer dropped with that test's main looper) is shared by this one.
     */
    @Before
    public void startBackendAndCompleteProfile() throws Exception {
        server = TestBackend.start();
        // An answer that reached an earlier test's feed after it closed waits as a sticky event.
        EventBus.getDefault().removeAllStickyEvents();
        SharedPrefUtils.updateStringToSharedPref("USERPREF_USER_NAME", "Asha");
        SharedPrefUtils.updateStringToSharedPref("USERPREF_MOBILE_NUMBER", "9800000000");
        SharedPrefUtils.updateStringToSharedPref("USERPREF_BIRTHDATE", "5/6/1990");
        SharedPrefUtils.updateStringToSharedPref("USERPREF_GENDER", "female");
        useRemoteConfig(server.getPort(), new JSONObject());
    }

    /**
     * Closes the feeds, which cancels their image loads.
     */
    @After
    public void closeFeedsAndStopBackend() {
        for (ActivityController<TabbedActivity> feed : feeds) {
            feed.pause().stop().destroy();
        }
        server.stop();
    }

    private static void useRemoteConfig(int port, JSONObject values) throws Exception {
        // Writes the port and any override values for Remote Config, then fetches. Idling the main
        // looper lets the fetch complete, so the new values apply to the next screen opened.
        TestBackend.pointRemoteConfigAt(port, values);
        RemoteConfigUtils.fetchFirebaseRemoteConfig();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstTabShowsItsFeedAsCards() throws Exception {
        TabbedActivity activity = openFeed();
        String feedType = feedTypeAt(0);
        final RecyclerView cards = loadedCards(activity, 0);

        assertEquals(content.getJSONArray(feedType).length(), cards.getAdapter().getItemCount());
        // Idling lets the RecyclerView lay out its cards, so findViewHolderForAdapterPosition can
        // return a holder.
        shadowOf(getMainLooper()).idle();
        // A YouTube card's thumbnail comes from YouTube's servers, which can't be had here.
        int position = 0;
        // Skips to the first card that isn't a YouTube card. A feed made only of YouTube cards
        // would run past its end.
        while (FeedUtils.getVideoList(feedType).get(position).getInternalTag().contains("1indiaYoutube")) {
            position++;
        }
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(position);
        assertEquals(FeedUtils.getVideoList(feedType).get(position).getVideoTitle(),
                ((TextView) card.itemView.findViewById(R.id.thumbnail_card_video_title)).getText().toString());
        final ImageView thumbnail = card.itemView.findViewById(R.id.thumbnail_card_image);
        final ImageView icon = card.itemView.findViewById(R.id.thumbnail_card_contenttype_icon);
        // Both images count as loaded once Glide has set its own drawable type on them.
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return thumbnail.getDrawable() instanceof GlideDrawable && icon.getDrawable() instanceof GlideDrawable;
            }
        });
    }

    @Test
    public void selectingAnotherTabLoadsItsFeed() throws Exception {
        TabbedActivity activity = openFeed();
        loadedCards(activity, 0);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);

        // Tab 1's page must fill on its own after the switch, with the card count of its own feed.
        RecyclerView cards = loadedCards(activity, 1);
        assertEquals(content.getJSONArray(feedTypeAt(1)).length(), cards.getAdapter().getItemCount());
    }

    @Test
    public void eachCardOpensTheScreenItsTagNames() throws Exception {
        TabbedActivity activity = openFeed();
        RecyclerView cards = loadedCards(activity, selectFeed(activity, "mainFeed"));

        for (int position = 0; position < cards.getAdapter().getItemCount(); position++) {
            // bindCard makes and binds a fresh holder, so every position can be clicked whether or
            // not it is on screen.
            bindCard(cards, position).itemView.performClick();
            // getNextStartedActivity consumes the intent, so each pass reads the one its own click
            // started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            String tag = FeedUtils.getVideoList("mainFeed").get(position).getInternalTag();
            // The tag is the assertion message, so a failure names the card.
            assertEquals(tag, screenFor(tag), intent.getComponent().getShortClassName());
            assertEquals(position, intent.getIntExtra("position", -1));
            assertEquals("mainFeed", intent.getStringExtra("feedTypeArgument"));
        }
    }

    @Test
    public void anOpenedItemIsLeftOutOfLaterFeeds() throws Exception {
        TabbedActivity activity = openFeed();
        RecyclerView cards = loadedCards(activity, selectFeed(activity, "mainFeed"));
        int image = 0;
        // Finds the first card whose tag contains "Image". Its screen is run through a full
        // lifecycle before a new feed is opened.
        while (!FeedUtils.getVideoList("mainFeed").get(image).getInternalTag().contains("Image")) {
            image++;
        }
        bindCard(cards, image).itemView.performClick();
        String openedId = FeedUtils.getVideoList("mainFeed").get(image).getId();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(screenClass(intent), intent).setup().pause().stop().destroy();

        TabbedActivity later = openFeed();
        cards = loadedCards(later, selectFeed(later, "mainFeed"));
        // The new feed must have exactly one card fewer than the content file lists, and none with
        // the opened id.
        assertEquals(content.getJSONArray("mainFeed").length() - 1, cards.getAdapter().getItemCount());
        for (Video video : FeedUtils.getVideoList("mainFeed")) {
            assertFalse(openedId.equals(video.getId()));
        }
    }

    @Test
    public void aFailedRequestStopsTheSpinnerAndShowsNoCards() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system. Closing the socket leaves nothing
        // listening there, so every request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        useRemoteConfig(closedPort, new JSONObject());

        TabbedActivity activity = openFeed();
        final View page = page(activity, 0);
        final SwipeRefreshLayout spinner = page.findViewById(R.id.fragmentSwiperefreshlayout);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !spinner.isRefreshing();
            }
        });
        // A failed load leaves the adapter unset, which is why loadedCards can wait for a non-null
        // adapter.
        assertNull(((RecyclerView) page.findViewById(R.id.fragmentRecyclerView)).getAdapter());

        // a request that the backend refuses, with a status other than 200, fails too
        spinner.setRefreshing(true);
        // This request goes straight to the live server's port with no query parameters. A
        // response does arrive this time, and the failure comes from its status.
        OkHTTPUtils.trySendingHTTPRequest("http://127.0.0.1:" + server.getPort() + "/video/getRandomVideos",
                0, "TYPE_OKHTTP_FEED", activity);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !spinner.isRefreshing();
            }
        });
    }

    @Test
    public void anOutdatedVersionGetsTheUpdateDialogWhichOpensTheStore() throws Exception {
        // A minimum of 24 must exceed this build's version code for check() to call the listener.
        useRemoteConfig(server.getPort(), new JSONObject().put("force_update_min_required_version_code", 24));
        CleverTapAPI.pushed.clear();

        TabbedActivity activity = openFeed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the positive button must start a view intent on the store address, and idling
        // first lets anything the click posted run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(RemoteConfigUtils.getRemoteConfigString("force_update_store_url_exercise"),
                store.getDataString());
        assertTrue(CleverTapAPI.pushed.toString().contains("event forceUpdateRequired"));
    }

    @Test
    public void pausingTheFeedReportsScreenTime() {
        openFeed();
        // Cleared after opening, so the first event recorded is the one that pausing produces.
        CleverTapAPI.pushed.clear();
        feeds.get(0).pause();
        assertTrue(CleverTapAPI.pushed.get(0).startsWith("event screenTime"));
    }

    private TabbedActivity openFeed() {
        // Each controller is kept in feeds so that @After can run it through pause, stop and
        // destroy.
        ActivityController<TabbedActivity> feed = Robolectric.buildActivity(TabbedActivity.class).setup();
        feeds.add(feed);
        return feed.get();
    }

    private static String feedTypeAt(int position) throws Exception {
        // Each tab's entry in the feed type list carries its feedTypeArgument, the key used by
        // both FeedUtils and content.json.
        return FeedTypeInfo.getFeedTypeInfoJSON().getJSONObject(position).getString("feedTypeArgument");
    }

    /**
     * Switches the pager to that feed's tab and returns its index; an unknown feed fails the test.
     */
    private static int selectFeed(TabbedActivity activity, String feedType) throws Exception {
        JSONArray tabs = FeedTypeInfo.getFeedTypeInfoJSON();
        for (int position = 0; position < tabs.length(); position++) {
            if (feedTypeAt(position).equals(feedType)) {
                ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
                return position;
            }
        }
        throw new AssertionError(feedType);
    }

    private static View page(TabbedActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the position argument each fragment carries, not by their order
            // in the fragment manager.
            if (fragment.getArguments().getInt("position") == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError(position);
    }

    /**
     * Waits until the page's adapter is set, which happens once its feed has loaded.
     */
    private static RecyclerView loadedCards(TabbedActivity activity, int position) throws Exception {
        final RecyclerView cards = page(activity, position).findViewById(R.id.fragmentRecyclerView);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getAdapter() != null;
            }
        });
        return cards;
    }

    private static RecyclerView.ViewHolder bindCard(RecyclerView cards, int position) {
        RecyclerView.Adapter adapter = cards.getAdapter();
        // Uses view type 0 for every card, and the holder is never attached to the RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(cards, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String screenFor(String tag) {
        // The checks run in this order, so a tag holding both "Image" and "Radio" counts as an
        // image. A tag that matches none of them opens VideoActivity.
        if (tag.contains("Image")) {
            return ".ImageActivity";
        } else if (tag.contains("Radio")) {
            return ".RadioActivity";
        } else if (tag.contains("1indiaYoutube")) {
            return ".YoutubeActivity";
        } else if (tag.contains("1indiaHoroscopeDaily")) {
            return ".AstroHoroscopeActivity";
        } else if (tag.contains("1indiaHoroscopeWeekly") || tag.contains("1indiaQualities")) {
            return ".AstroTableActivity";
        }
        return ".VideoActivity";
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> screenClass(Intent intent) throws Exception {
        // The started intent's component names the class, which is loaded here so Robolectric can
        // build the screen.
        return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
