/*
 * Shows the user's daily horoscope for the zodiac sign derived from their stored birth date.
 * onCreate applies the stored language, picks the feed item from the launching intent, binds the
 * list containers and sends an HTTP request. The reply is not returned to the caller: it arrives
 * later as a sticky event, which onEventMainThread consumes before setUI reads the horoscope JSON
 * and fills the lucky numbers, gemstones, colors, compatible signs, three progress donuts and
 * text. Sticky registration is tied to onResume and onPause, a result with request code 1 clears
 * the four lists and fetches again, and the share button turns the container into an image.
 */
package tech.veldenix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.github.lzyzsd.circleprogress.DonutProgress;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldenix.app.eventBus.AstroHoroscopeEventBus;
import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.AstroHoroscopeUtils;
import tech.veldenix.app.utils.AstroUtils;
import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.OkHTTPUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.ShareUtils;
import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.StartActivityUtils;

import static tech.veldenix.app.constants.Constants.ACTIVITY_DAILY_HOROSCOPE;
import static tech.veldenix.app.constants.Constants.EVENTBUS_SUCCESS;
import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.ProcessType.TYPE_TODAYS_HOROSCOPE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_BIRTHDATE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_USER_NAME;

public class AstroHoroscopeActivity extends AppCompatActivity {

    ConstraintLayout screenshotLayout;
    /**
     * Set on the first share so the share analytics call fires at most once per activity instance;
     * later shares still send the image.
     */
    boolean sharedOnce;
    DonutProgress healthProgress;
    LinearLayout luckyNumbersList;
    LinearLayout compatibilityList;
    LinearLayout gemstonesList;
    LinearLayout luckyColorsList;
    /**
     * Index into the feed list named by feedTypeArgument; together they pick the Video whose title
     * becomes the action bar title.
     */
    private int position;
    private Video video;
    private String feedTypeArgument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever locale it applies (the Hindi constant when no
        // language is stored) is already in place when the layout inflates.
        LanguageUtils.updateLocaleLanguage(SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, LANGUAGE_HINDI), getBaseContext());
        setContentView(R.layout.activity_astro_horoscope);
        // Order matters: initUI reads the video set here, and refreshPage clears the list views
        // that initUI binds.
        initVariables();
        initUI();
        refreshPage();
    }

    private void initVariables() {
        sharedOnce = false;
        position = getIntent().getIntExtra("position", 0);
        feedTypeArgument = getIntent().getStringExtra("feedTypeArgument");
        try {
            // Any failure, such as a position beyond the list, is logged; a blank Video is put in
            // place so initUI can still read a title, and the screen is backed out of.
            video = FeedUtils.getVideoList(feedTypeArgument).get(position);
        } catch(Exception e) {
            Crashlytics.logException(e);
            video = new Video();
            super.onBackPressed();
        }
    }

    private void initUI() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(video.getVideoTitle());

        luckyNumbersList = findViewById(R.id.luckynumbers_elements_layout);
        compatibilityList = findViewById(R.id.compatibility_element_layout);
        gemstonesList = findViewById(R.id.gemstones_elements_layout);
        luckyColorsList = findViewById(R.id.colors_elements_layout);
        screenshotLayout = findViewById(R.id.horoscopeactivity_container);
    }

    private void refreshPage() {
        // The add helpers only append, so the four lists are emptied first; without this a refresh
        // after editing the profile would show each item twice.
        luckyColorsList.removeAllViews();
        luckyNumbersList.removeAllViews();
        gemstonesList.removeAllViews();
        compatibilityList.removeAllViews();
        sendHTTPRequest();
    }

    private void sendHTTPRequest() {
        // Scheme, host and port come from remote config, and the sign sent as rashi is derived
        // from the stored birth date, so a profile edit changes the request.
        String fullUrl = new HttpUrl.Builder()
                .scheme(RemoteConfigUtils.getRemoteConfigConnectionScheme())
                .host(RemoteConfigUtils.getRemoteConfigHostURL())
                .port(RemoteConfigUtils.getRemoteConfigHostPort())
                .addPathSegment("astro")
                .addPathSegment("getTodaysHoroscope")
                .addQueryParameter("version", String.valueOf(BuildConfig.VERSION_CODE))
                .addQueryParameter("rashi", AstroUtils.getRashiFromBirthDate())
                .build().toString();

        // Nothing is returned here; the screen is filled only when onEventMainThread later
        // receives a success event.
        OkHTTPUtils.trySendingHTTPRequest(fullUrl, 1, TYPE_TODAYS_HOROSCOPE, this);

    }

    private void addGemstonesElement(String gemstoneName, String iconUrl) {
        LinearLayout gemstone_element = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gemstones_element, null);
        TextView gemstoneText = gemstone_element.findViewById(R.id.horoscopeactivity_gemstone_text);
        ImageView gemstoneIcon = gemstone_element.findViewById(R.id.horoscopeactivity_gemstone_icon);

        // The icon loads asynchronously, so the row is added with its text at once and the image
        // appears when Glide finishes.
        Glide.with(this)
                .load(iconUrl)
                .into(gemstoneIcon);
        gemstoneText.setText(gemstoneName);

        gemstonesList.addView(gemstone_element);
    }

    private void addLuckyColorsElement(String colorName) {
        ConstraintLayout colors_element = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.colors_element, null);
        ImageView lucky_color_element = colors_element.findViewById(R.id.lucky_color_element);
        try {
            // look up the color resource by its name
            Field stringField = R.color.class.getDeclaredField(colorName);
            // The field is static, so the object passed to getInt is ignored and the result is the
            // resource id; for example the name redL resolves to R.color.redL.
            int colorResourceID = stringField.getInt(stringField);
            // LightingColorFilter multiplies the background's channels by blackL and then adds the
            // looked-up color.
            lucky_color_element.getBackground().setColorFilter(new LightingColorFilter(getResources().getColor(R.color.blackL), getResources().getColor(colorResourceID)));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        luckyColorsList.addView(colors_element);
    }

    private void addCompatibilityRashiElement(String compRashiName, String iconUrl) {
        LinearLayout compatibility_element = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.compatibility_element, null);
        TextView compRashiText = compatibility_element.findViewById(R.id.horoscopeactivity_compatibility_rashi_text);
        ImageView compRashiIcon = compatibility_element.findViewById(R.id.horoscopeactivity_compatibility_rashi_icon);

        compRashiText.setText(compRashiName);
        Glide.with(this)
                .load(iconUrl)
                .into(compRashiIcon);

        compatibilityList.addView(compatibility_element);
    }

    private void addLuckyNumberElement(String number ) {
        LinearLayout luckyNumber_elements = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.luckynumber_element, null);
        Button luckyNumberButton = luckyNumber_elements.findViewById(R.id.luckyNumberButton);
        luckyNumberButton.setText(number);


        luckyNumbersList.addView(luckyNumber_elements);
    }

    /**
     * Called on the main thread for AstroHoroscopeEventBus posts. Removing the sticky event first
     * keeps the same result from being delivered again on the next registerSticky in onResume. The
     * outcome is read from a static message on the event class, not from the event argument, and
     * anything other than success leaves the screen unchanged.
     */
    public void onEventMainThread(AstroHoroscopeEventBus event) {
        EventBus.getDefault().removeStickyEvent(AstroHoroscopeEventBus.class);
        if(AstroHoroscopeEventBus.getMessage().equals(EVENTBUS_SUCCESS)) {
            // successfully retrieved horoscope info
            setUI();
        }
    }


    private void setUI() {
        // Takes the horoscope JSON from AstroHoroscopeUtils rather than from the event itself.
        JSONObject jsonObject = AstroHoroscopeUtils.getTodaysHoroscopeJSON();
        // Steps run in order inside one try, so the first exception, for instance a key missing
        // from the JSON or a value that is not a Set, skips every later step and is only logged.
        try {
            setLuckyNumbers((Set<Integer>)jsonObject.get("luckyNumbers"));
            setGemstones((Set<String>)jsonObject.get("gemStones"));
            setColors((Set<String>)jsonObject.get("colors"));
            setCompatibilityRashis((Set<String>)jsonObject.get("rashis"));

            setHealthProgress(jsonObject.getString("healthNo"));
            setLoveProgress(jsonObject.getString("loveNo"));
            setCareerProgress(jsonObject.getString("careerNo"));
            setHoroscopeText(jsonObject.getString("hindiHoroscope"));
            setTodaysDate();
            setMyInfo();
            setMyRashiIcon();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void setMyInfo() {
        // Personalize
        String username = SharedPrefUtils.getStringFromSharedPref(USERPREF_USER_NAME, "\u0905\u0924\u093f\u0925\u093f");
        // The same birth-date sign used in the request, converted for display, fills the today
        // text.
        String myRashi = AstroUtils.convertEnglishToHindi(AstroUtils.getRashiFromBirthDate());

        TextView todayText = findViewById(R.id.horoscopeactivity_today_text);
        todayText.setText(myRashi);

        TextView nameText = findViewById(R.id.horoscopeactivity_name);
        // A fixed greeting string and a space come before the name.
        nameText.setText("\u0939\u0948\u0932\u094b" + " " + username);
    }
    private void setMyRashiIcon() {
        ImageView myRashiIcon = findViewById(R.id.horoscopeactivity_rashi_icon);

        String iconUrl = "https://cdn.example/res/!key!.png";
        // The sign is lowercased into the !key! token, so a sign of Aries yields aries.png.
        iconUrl = iconUrl.replace("!key!", AstroUtils.getRashiFromBirthDate().toLowerCase());

        Glide.with(this)
                .load(iconUrl)
                .into(myRashiIcon);
    }

    private void setBirthdateText() throws ParseException {
        // Spaces are stripped before parsing as dd/MM/yyyy, so a value stored with spaces around
        // the slashes still parses; an empty or malformed value makes parse throw ParseException
        // to the caller.
        String birthdateText = SharedPrefUtils.getStringFromSharedPref(USERPREF_BIRTHDATE, "").replace(" ", "");

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date birthdate = sdf.parse(birthdateText);

        // Reformatted as the unpadded day, short month and two-digit year, then prefixed with a
        // fixed English label.
        SimpleDateFormat sdfnew = new SimpleDateFormat("d MMM yy");
        String finalVal = sdfnew.format(birthdate);
        finalVal = "Your Birthday: " + finalVal;
        TextView birthdateTextView = findViewById(R.id.horoscopeactivity_birthdate);
        birthdateTextView.setText(finalVal);
    }

    private void setTodaysDate() throws ParseException {
        Date todaysDate = new Date();

        // Full month name followed by the unpadded day of month, rendered in the device's default
        // time zone and locale.
        DateFormat df = new SimpleDateFormat("MMMM d");
        df.setTimeZone(TimeZone.getDefault());
        String formattedDate = df.format(todaysDate);

        TextView todayDate = findViewById(R.id.horoscopeactivity_today_date);
        todayDate.setText(formattedDate);

    }

    private void setHoroscopeText(String horoscopeText) {
        TextView textView= findViewById(R.id.horoscopeactivity_maintext);
        textView.setText(horoscopeText);
    }

    /**
     * The arc and the label are both set from the server string.
     */
    private void setHealthProgress(String progress) throws JSONException {
        DonutProgress healthProgress = findViewById(R.id.horoscopeactivity_health_bar);
        healthProgress.setDonut_progress(progress);
        healthProgress.setText(progress);
    }

    private void setLoveProgress(String progress) throws JSONException {
        DonutProgress loveProgress = findViewById(R.id.horoscopeactivity_love_bar);
        loveProgress.setDonut_progress(progress);
        loveProgress.setText(progress);
    }

    private void setCareerProgress(String progress) throws JSONException {
        DonutProgress careerProgress = findViewById(R.id.horoscopeactivity_career_bar);
        careerProgress.setDonut_progress(progress);
        careerProgress.setText(progress);
    }

    /**
     * Each number becomes its decimal text, so 7 becomes "7", giving one button per element in set
     * iteration order.
     */
    private void setLuckyNumbers(Set<Integer> luckyNumbers) {
        Iterator<Integer> iter = luckyNumbers.iterator();
        while (iter.hasNext()) {
            addLuckyNumberElement(iter.next() + "");
        }
    }

    private void setGemstones(Set<String> luckyGemstones) {
        String iconUrl = "https://cdn.example/res/!key!.png";

        for(String englishName : luckyGemstones) {
            String hindiName = AstroUtils.convertEnglishToHindi(englishName);
            // The English name picks the icon by being lowercased into the !key! token, so Ruby
            // gives ruby.png, while the row shows the name as converted by AstroUtils.
            String finalIconUrl = iconUrl.replace("!key!", englishName.toLowerCase());
            addGemstonesElement(hindiName, finalIconUrl);
        }
    }

    /**
     * Handles English names and icons the same way as setGemstones, but adds the rows to the
     * compatibility list.
     */
    private void setCompatibilityRashis(Set<String> luckyRashis) {
        String iconUrl = "https://cdn.example/res/!key!.png";

        for(String englishName : luckyRashis) {
            String hindiName = AstroUtils.convertEnglishToHindi(englishName);
            String finalIconUrl = iconUrl.replace("!key!", englishName.toLowerCase());

            addCompatibilityRashiElement(hindiName, finalIconUrl);
        }
    }

    private void setColors(Set<String> luckyColors) {

        for(String s: luckyColors) {
            // The name is lowercased and given an L suffix to form a color resource name, so Red
            // becomes redL, which addLuckyColorsElement resolves by reflection.
            addLuckyColorsElement(s.toLowerCase() + "L");
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up navigation just finishes this activity instead of rebuilding a parent.
        finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While unregistered, events posted stay sticky and registerSticky in onResume hands them
        // over, so a reply that arrives in the background is not lost.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }
    public void editProfileClicked(View view) {
        CleverTapUtils.profileEdited(ACTIVITY_DAILY_HOROSCOPE);
        // The refresh in onActivityResult runs when a result comes back with request code 1.
        StartActivityUtils.startActivityForResultWithLastActivity(this, DetailsActivity.class, ACTIVITY_DAILY_HOROSCOPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so the page fetches again whatever result code the
        // child returns.
        if (requestCode ==  1) {
            // refresh this page
            refreshPage();
        }
    }

    public void shareScreenshotToWhatsapp(View view) {

        if(!sharedOnce) {
            CleverTapUtils.horoscopeShared(feedTypeArgument);
            sharedOnce = true;
        }

        // share screenshot
        Bitmap bitmap = ShareUtils.getBitmapFromView(screenshotLayout);
        File imageFile = null;
        try {
            imageFile = ShareUtils.convertBitmapToFile(this, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ShareUtils.sendFileToGenericWhatsapp(imageFile, this, ShareUtils.createShareWhatsappHoroscopeMessage());
    }
}
