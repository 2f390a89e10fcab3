/*
 * Shows an astrology table, either qualities or a weekly horoscope, for the sign derived from the
 * stored birth date. The intent's activityType picks both the server path and the request type,
 * while position and feedTypeArgument pick the Video whose title heads the action bar. The request
 * is sent once from onCreate, and its reply comes back as a sticky AstroTableEventBus event, after
 * which setUI turns every key of the fetched JSON object into one row. Sticky registration follows
 * onResume and onPause.
 */
package tech.veldenix.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.veldenix.app.eventBus.AstroTableEventBus;
import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.AstroTableUtils;
import tech.veldenix.app.utils.AstroUtils;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.OkHTTPUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.SharedPrefUtils;

import static tech.veldenix.app.constants.Constants.ACTIVITY_QUALITIES;
import static tech.veldenix.app.constants.Constants.ACTIVITY_WEEKLY_HOROSCOPE;
import static tech.veldenix.app.constants.Constants.EVENTBUS_SUCCESS;
import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;

public class AstroTableActivity extends AppCompatActivity {
    private String activityType;
    private TableLayout astroTable;
    private int position;
    private Video video;
    private String feedTypeArgument;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the locale, with the Hindi constant as the default, is
        // in effect when the layout inflates.
        LanguageUtils.updateLocaleLanguage(SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, LANGUAGE_HINDI), getBaseContext());
        setContentView(R.layout.activity_astro_table);
        initVariables();
        initUI();
        sendHTTPRequest();
    }

    private void sendHTTPRequest() {
        String fullUrl = new HttpUrl.Builder()
                .scheme(RemoteConfigUtils.getRemoteConfigConnectionScheme())
                .host(RemoteConfigUtils.getRemoteConfigHostURL())
                .port(RemoteConfigUtils.getRemoteConfigHostPort())
                .addPathSegment("astro")
                .addPathSegment(getPathFromActivityType())
                .addQueryParameter("version", String.valueOf(BuildConfig.VERSION_CODE))
                .addQueryParameter("rashi", AstroUtils.getRashiFromBirthDate())
                .build().toString();

        // activityType is also the type passed with the request, in place of a fixed constant.
        OkHTTPUtils.trySendingHTTPRequest(fullUrl, 1, activityType, this);
    }

    private String getPathFromActivityType() {
        // Qualities and weekly horoscope map to their own endpoints; any other type falls back to
        // getQualities.
        switch (activityType) {
            case ACTIVITY_QUALITIES:
                return "getQualities";
            case ACTIVITY_WEEKLY_HOROSCOPE:
                return "getWeeklyHoroscope";
            default:
                return "getQualities";
        }
    }
    private String getTitleFromActivityType() {
        switch (activityType) {
            case ACTIVITY_QUALITIES:
                return "";
            case ACTIVITY_WEEKLY_HOROSCOPE:
                return "";
            default:
                return "";
        }
    }
    private void initVariables() {
        activityType = getIntent().getStringExtra("activityType");
        position = getIntent().getIntExtra("position", 0);
        feedTypeArgument = getIntent().getStringExtra("feedTypeArgument");
        try {
            // On failure the error is logged, a blank Video lets initUI still read a title, and
            // the screen is backed out of.
            video = FeedUtils.getVideoList(feedTypeArgument).get(position);
        } catch(Exception e) {
            Crashlytics.logException(e);
            video = new Video();
            super.onBackPressed();
        }
    }

    private void initUI() {
        astroTable = findViewById(R.id.astrotable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(video.getVideoTitle());
    }

    private void addAstroRow(String longtext, String imagetext, String imageUrl) {
        TableRow astroRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.astrotablerow, null);
        TextView longText = astroRow.findViewById(R.id.astrotablerow_longtext);
        longText.setText(longtext);
        ImageView imageView = astroRow.findViewById(R.id.astrotablerow_image);
        Glide.with(this)
                .load(imageUrl)
                .into(imageView);

        TextView imageText = astroRow.findViewById(R.id.astrotablerow_imagetext);
        imageText.setText(imagetext);

        // Rows are only appended, and since the request is sent only from onCreate, the table is
        // filled once.
        astroTable.addView(astroRow);
    }

    public void onEventMainThread(AstroTableEventBus event) {
        // The sticky event is removed before use so that registerSticky in onResume does not
        // deliver it again; the result is read from a static message on the class, not from the
        // event argument.
        EventBus.getDefault().removeStickyEvent(AstroTableEventBus.class);
        if(AstroTableEventBus.getMessage().equals(EVENTBUS_SUCCESS)) {
            // successfully retrieved table contents
            setUI();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Events posted while paused stay sticky and arrive when onResume registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);

    }
    private void setUI() {
        // Each key becomes a row: its value is the long text, the key itself is the caption, and
        // AstroTableUtils builds the image URL from the key and activityType.
        JSONObject jsonObject = AstroTableUtils.getTableContents();
        JSONArray names = jsonObject.names();
        // An empty table has no names at all.
        for(int i = 0; names != null && i < names.length(); i++) {
            String name = null;
            try {
                // A JSONException affects only this row; it is logged and the loop goes on to the
                // next key.
                name = names.getString(i);
                addAstroRow(jsonObject.getString(name), name, AstroTableUtils.getURL(name, activityType));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }
}
