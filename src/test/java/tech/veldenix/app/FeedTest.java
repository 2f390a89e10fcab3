package tech.veldenix.app;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;
import tech.veldenix.app.utils.FeedTypeInfo;
import tech.veldenix.app.utils.RemoteConfigUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void fetchRemoteConfig() {
        RemoteConfigUtils.fetchFirebaseRemoteConfig();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstTabShowsItsFeedAsCards() throws Exception {
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        final RecyclerView cards = pager.getChildAt(0).findViewById(R.id.fragmentRecyclerView);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getAdapter() != null;
            }
        });
        String feedType = FeedTypeInfo.getFeedTypeInfoJSON().getJSONObject(0).getString("feedTypeArgument");
        System.out.println(feedType + " " + cards.getAdapter().getItemCount());
        assertTrue(cards.getAdapter().getItemCount() > 0);
    }
}
