/*
 * Hosts a tab strip over a ViewPager of feed pages supplied by TabsPagerAdapter. onCreate applies
 * the saved language (Hindi by default) before inflating, then initUI wires the pager and tabs.
 * Each resume starts the screen-time clock, runs the forced-update check, fetches remote config
 * and sends users whose profile is incomplete to DetailsActivity. ForceUpdateCheckerUtils calls
 * back onUpdateNeeded, which shows a dialog that leads to the store. onPause closes the clock that
 * onResume opened and adds the span to the main screen's analytics.
 */
package tech.veldenix.app;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.elvishew.xlog.XLog;

import java.util.Random;

import tech.veldenix.app.adapters.TabsPagerAdapter;
import tech.veldenix.app.utils.AnalyticsUtils;
import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.FeedTypeInfo;
import tech.veldenix.app.utils.ForceUpdateCheckerUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.StartActivityUtils;

import static tech.veldenix.app.constants.Constants.ACTIVITY_TABBED_FEED;
import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.Constants.NUM_ACTIVITY_MAIN;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;

public class TabbedActivity extends FragmentActivity implements ForceUpdateCheckerUtils.OnUpdateNeededListener  {

    private TabLayout tabLayout;



    private ViewPager viewPager;
    private TabsPagerAdapter tabsAdapter;
    private ActionBar actionBar;
    // Tab titles
    private String[] tabs = {"Top Rated", "Games", "Movies"};
    /**
     * Dialog that asks the user to update the app
     */
    private AlertDialog forceUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.updateLocaleLanguage(SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, LANGUAGE_HINDI), this.getBaseContext());
        setContentView(R.layout.activity_tabbed);
        initUI();
        CleverTapUtils.onCreateCalled();
    }

    private void initUI() {
        viewPager = findViewById(R.id.viewpager);
        final TabsPagerAdapter adapter=new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the number of entries in the feed-type JSON, so with 3 feed
        // types every page stays alive once built and swiping back doesn't rebuild it.
        viewPager.setOffscreenPageLimit(FeedTypeInfo.getFeedTypeInfoJSON().length());
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tablayout);
        // setupWithViewPager takes the tab count and titles from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private int getRandomIndex(final int rand) {
        // Returns a value from 0 to rand - 1; for example, rand = 3 gives 0, 1 or 2.
        Random random = new Random();
        // rand must be positive or nextInt throws.
        return random.nextInt(rand);
    }



    private void setupViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This starts the span that onPause closes; each resume and pause pair adds one span.
        AnalyticsUtils.startScreenMillis();
        // Because the check runs on every resume, coming back from the store without updating runs
        // it again, and it can show the dialog again.
        ForceUpdateCheckerUtils.with(this).onUpdateNeeded(this).check();
        RemoteConfigUtils.fetchFirebaseRemoteConfig();
        // An incomplete profile opens DetailsActivity, with ACTIVITY_TABBED_FEED passed as the
        // last-activity value.
        if (!DetailsActivity.isUserProfileComplete()){
            StartActivityUtils.sendToNewActivityWithLastActivity(this, DetailsActivity.class, ACTIVITY_TABBED_FEED);
        }

    }

    /**
     * Call when update is available
     * @param updateUrl store url
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // The dialog can't be cancelled and has only a positive button, so the user can only leave
        // it by going to the store. One shown on an earlier resume gives way to this one.
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
        // The builder's strings come from resources, so they follow the locale set in onCreate.
        forceUpdateDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.main_update_new_version_available)).setCancelable(false)
                .setMessage(getResources().getString(R.string.main_update_message))
                .setPositiveButton(getResources().getString(R.string.main_update_heading),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The click is logged to analytics before the store is opened.
                                CleverTapUtils.forceUpdateClicked();
                                redirectStore(updateUrl);
                            }
                        }).create();
        forceUpdateDialog.show();
        XLog.d("ProfileActivity|Update Needed dialog popped");
    }

    /**
     * Opens the store page for the update
     * @param updateUrl store url
     */
    private void redirectStore(String updateUrl) {
        XLog.d("ProfileActivity|Redirected to store");
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task, apart from this app's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The span is added before updateTimeSpentAnalytics runs, so the totals it works on
        // include this visit.
        AnalyticsUtils.addAnalyticsMillisForScreenTillNow(NUM_ACTIVITY_MAIN);
        AnalyticsUtils.updateTimeSpentAnalytics();
    }






}
