/*
 * Drives the daily horoscope screen and the two table screens as a user with a stored profile
 * reaches them from a feed card, against the test backend. Each test builds the card's intent in
 * cardIntent: it fetches the main feed through the app's own HTTP path and finds the card by its
 * tag. The test then starts the screen and polls with waitFor until the backend's answer is on
 * screen. The controller field keeps the started screen so that @After can pause it.
 */
package tech.veldenix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.github.lzyzsd.circleprogress.DonutProgress;

import de.greenrobot.event.EventBus;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tech.veldenix.app.eventBus.FeedEventBus;
import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.AstroUtils;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.OkHTTPUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.SharedPrefUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.veldenix.app.TestBackend.waitFor;

/**
 * The horoscope screens as a feed card opens them, for a user born on 5 December
 * (sagittarius), answered by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AstroTest {

    /**
     * Each sign's daily text as the test backend serves it: in English, from which
     * getDailyHoroscopeInfo derives the expected values, and in Hindi, as the main text view shows
     * it once loaded.
     */
    private static final String SAGITTARIUS_ENGLISH = "Travel and sport lift your energy.";
    private static final String SAGITTARIUS_HINDI = "यात्रा और खेल से ऊर्जा बढ़ेगी।";
    private static final String ARIES_ENGLISH = "New work comes your way; take the lead with energy.";
    private static final String ARIES_HINDI = "नया काम आपके पास आएगा; जोश के साथ आगे बढ़ें।";

    private ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void fetchRemoteConfigAndStoreProfile() {
        // Idling the main looper lets the fetch's callbacks run, so the config values are in place
        // before any screen asks for the backend's address.
        RemoteConfigUtils.fetchFirebaseRemoteConfig();
        shadowOf(getMainLooper()).idle();
        SharedPrefUtils.updateStringToSharedPref("USERPREF_USER_NAME", "Asha");
        SharedPrefUtils.updateStringToSharedPref("USERPREF_BIRTHDATE", "5/12/1990");
    }

    @After
    public void pause() {
        // unregisters the screen from EventBus, which outlives the test
        if (controller != null) {
            controller.pause();
        }
    }

    @Test
    public void dailyHoroscopeShowsTodaysContentForTheRashi() throws Exception {
        AstroHoroscopeActivity activity = openDaily();
        // The expected values come from the same English text the backend serves, so the checks
        // follow the content rather than fixed numbers.
        JSONObject expected = AstroUtils.getDailyHoroscopeInfo(SAGITTARIUS_ENGLISH);

        assertEquals("धनु", text(activity, R.id.horoscopeactivity_today_text));
        assertEquals("हैलो Asha", text(activity, R.id.horoscopeactivity_name));
        assertEquals(new SimpleDateFormat("MMMM d").format(new Date()), text(activity, R.id.horoscopeactivity_today_date));
        // Values are compared as sets, so order and repeats don't matter. Lucky numbers stay as
        // digits, while gemstones and compatible signs are compared after Hindi conversion.
        assertEquals(strings((Set<?>) expected.get("luckyNumbers"), false),
                texts(activity.findViewById(R.id.luckynumbers_elements_layout), R.id.luckyNumberButton));
        assertEquals(strings((Set<?>) expected.get("gemStones"), true),
                texts(activity.findViewById(R.id.gemstones_elements_layout), R.id.horoscopeactivity_gemstone_text));
        assertEquals(strings((Set<?>) expected.get("rashis"), true),
                texts(activity.findViewById(R.id.compatibility_element_layout), R.id.horoscopeactivity_compatibility_rashi_text));

        Set<Integer> colors = new HashSet<>();
        // Each color name, lowercased and with "L" appended, names a color resource: a name "Red"
        // would look up redL. That resource's value must be the add color of some swatch's
        // LightingColorFilter.
        for (Object color : (Set<?>) expected.get("colors")) {
            colors.add(activity.getResources().getColor(activity.getResources().getIdentifier(
                    color.toString().toLowerCase() + "L", "color", activity.getPackageName())));
        }
        ViewGroup swatches = activity.findViewById(R.id.colors_elements_layout);
        Set<Integer> tints = new HashSet<>();
        for (int i = 0; i < swatches.getChildCount(); i++) {
            tints.add(((LightingColorFilter) swatches.getChildAt(i).findViewById(R.id.lucky_color_element)
                    .getBackground().getColorFilter()).getColorAdd());
        }
        assertEquals(colors, tints);

        int[] donuts = {R.id.horoscopeactivity_health_bar, R.id.horoscopeactivity_love_bar, R.id.horoscopeactivity_career_bar};
        String[] scores = {"healthNo", "loveNo", "careerNo"};
        // The two arrays are paired by index (health, love, then career), and both the progress
        // and the centre text must show the score.
        for (int i = 0; i < 3; i++) {
            DonutProgress donut = activity.findViewById(donuts[i]);
            assertEquals(expected.getString(scores[i]), donut.getDonut_progress());
            assertEquals(expected.getString(scores[i]), donut.getText());
        }
    }

    @Test
    public void editedProfileReloadsThePageForTheNewRashi() throws Exception {
        final AstroHoroscopeActivity activity = openDaily();

        activity.editProfileClicked(null);
        // Editing the profile must start DetailsActivity for a result. The stored birthdate is
        // then changed to an aries one before the OK result arrives, so the reload has a new sign
        // to show.
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        SharedPrefUtils.updateStringToSharedPref("USERPREF_BIRTHDATE", "21/3/1990");
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent());

        // Waiting on the aries text proves the page requested its content again after the result.
        waitFor(() -> ARIES_HINDI.equals(text(activity, R.id.horoscopeactivity_maintext)));
        assertEquals("मेष", text(activity, R.id.horoscopeactivity_today_text));
        // the lists are rebuilt, not appended to
        assertEquals(strings((Set<?>) AstroUtils.getDailyHoroscopeInfo(ARIES_ENGLISH).get("luckyNumbers"), false),
                texts(activity.findViewById(R.id.luckynumbers_elements_layout), R.id.luckyNumberButton));
    }

    @Test
    public void shareSendsAScreenshotOfThePageThroughTheFileProvider() throws Exception {
        // The recorded list is shared across tests, so it is cleared here and the count below sees
        // only this test's events.
        CleverTapAPI.pushed.clear();
        AstroHoroscopeActivity activity = openDaily();

        activity.shareScreenshotToWhatsapp(null);
        activity.shareScreenshotToWhatsapp(null);

        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does. The send
        // intent's stream must be the file provider's content URI for sample.png in the external
        // cache.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://tech.veldenix.app.fileprovider/external_cache/sample.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(activity.getExternalCacheDir(), "sample.png").length() > 0);
        // The two taps must still record exactly one horoscopeShared event.
        assertEquals(1, CleverTapAPI.pushed.stream().filter(p -> p.startsWith("event horoscopeShared")).count());
    }

    @Test
    public void weeklyHoroscopeHasARowForEachDayOfTheComingWeek() throws Exception {
        TableLayout table = openTable("1indiaHoroscopeWeekly", "ACTIVITY_WEEKLY_HOROSCOPE", 7);
        Calendar day = Calendar.getInstance();
        // Row i must show the date i days from today in US MM/dd/yy form, so the first row is
        // today.
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            assertEquals(new SimpleDateFormat("MM/dd/yy", Locale.US).format(day.getTime()),
                    text(table.getChildAt(i), R.id.astrotablerow_imagetext));
            assertTrue(text(table.getChildAt(i), R.id.astrotablerow_longtext).length() > 0);
        }
    }

    @Test
    public void qualitiesHaveARowForEachQualityOfTheRashi() throws Exception {
        TableLayout table = openTable("1indiaQualities", "ACTIVITY_QUALITIES", 3);
        // Rows follow the order of the sign's qualities, and only the first and third are checked
        // by name.
        assertEquals("रोमांचक", text(table.getChildAt(0), R.id.astrotablerow_imagetext));
        assertEquals("आपको नई जगहें भाती हैं।", text(table.getChildAt(0), R.id.astrotablerow_longtext));
        assertEquals("मजाकिया", text(table.getChildAt(2), R.id.astrotablerow_imagetext));
    }

    /**
     * The sign's Hindi main text appears only once the backend has answered, so waiting for it
     * makes every later check see a loaded page.
     */
    private AstroHoroscopeActivity openDaily() throws Exception {
        controller = Robolectric.buildActivity(AstroHoroscopeActivity.class, cardIntent(AstroHoroscopeActivity.class, "1indiaHoroscopeDaily"));
        final AstroHoroscopeActivity activity = (AstroHoroscopeActivity) controller.setup().get();
        waitFor(() -> SAGITTARIUS_HINDI.equals(text(activity, R.id.horoscopeactivity_maintext)));
        return activity;
    }

    /**
     * activityType chooses which table the same screen builds. Waiting for the exact row count
     * keeps the checks off a half-filled table.
     */
    private TableLayout openTable(String tag, String activityType, final int rows) throws Exception {
        controller = Robolectric.buildActivity(AstroTableActivity.class,
                cardIntent(AstroTableActivity.class, tag).putExtra("activityType", activityType));
        final TableLayout table = controller.setup().get().findViewById(R.id.astrotable);
        waitFor(() -> table.getChildCount() == rows);
        return table;
    }

    /**
     * What the feed's card with that tag starts: the main feed is fetched through the app's own
     * request, and the card's position in it is passed as ThumbnailAdapter passes it.
     */
    private static Intent cardIntent(Class<?> screen, String tag) throws Exception {
        // The list is kept by reference because the wait below compares identity. It ends only
        // once FeedUtils holds a new list object for the feed.
        final List<Video> before = FeedUtils.getVideoList("mainFeed");
        OkHTTPUtils.trySendingHTTPRequest(new HttpUrl.Builder()
                .scheme(RemoteConfigUtils.getRemoteConfigConnectionScheme())
                .host(RemoteConfigUtils.getRemoteConfigHostURL())
                .port(RemoteConfigUtils.getRemoteConfigHostPort())
                .addPathSegments("video/getRandomVideos")
                .addQueryParameter("feedType", "mainFeed")
                .build().toString(), 1, "TYPE_OKHTTP_FEED", RuntimeEnvironment.getApplication());
        waitFor(() -> FeedUtils.getVideoList("mainFeed") != before);
        // The answer also waits as a sticky event, and removing it keeps it from reaching a feed
        // screen registered later.
        EventBus.getDefault().removeStickyEvent(FeedEventBus.class);
        List<Video> feed = FeedUtils.getVideoList("mainFeed");
        int position = 0;
        // This finds the first card with the tag. A feed without that tag runs off the end of the
        // list and fails the test.
        while (!feed.get(position).getInternalTag().equals(tag)) {
            position++;
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("position", position).putExtra("feedTypeArgument", "mainFeed");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of one view in each child into a set, so repeated texts collapse to one.
     */
    private static Set<String> texts(ViewGroup list, int id) {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    private static Set<String> strings(Set<?> values, boolean inHindi) {
        Set<String> strings = new HashSet<>();
        for (Object value : values) {
            strings.add(inHindi ? AstroUtils.convertEnglishToHindi(value.toString()) : value.toString());
        }
        return strings;
    }
}
