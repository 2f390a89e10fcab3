/*
 * Shows one feed of video thumbnails in a two-column grid. The "position" argument indexes the
 * feed type list to pick feedTypeArgument. A feed request goes out when the page first becomes
 * visible, or on pull-to-refresh. Results come back only as a sticky FeedEventBus event, handled
 * on the main thread while the fragment is resumed. Only an event whose message equals this
 * fragment's feed type rebuilds the adapter from FeedUtils and marks the page loaded, so later
 * visibility changes stop triggering automatic fetches.
 */
package tech.veldenix.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvishew.xlog.XLog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import okhttp3.HttpUrl;

import org.json.JSONException;

import tech.veldenix.app.BuildConfig;
import tech.veldenix.app.GlobalApplication;
import tech.veldenix.app.R;
import tech.veldenix.app.adapters.ThumbnailAdapter;
import tech.veldenix.app.eventBus.FeedEventBus;
import tech.veldenix.app.utils.FeedTypeInfo;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.OkHTTPUtils;
import tech.veldenix.app.utils.RemoteConfigUtils;
import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.SwipeRefreshUtils;

import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.ProcessType.TYPE_OKHTTP_FEED;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;

public class FirstFragment extends Fragment {

    private static final String TAG = "FirstFragment";
    private RecyclerView recyclerView;
    private View view;
    private String feedTypeArgument;
    private int fragmentPosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set once a matching feed event has been shown; tryRefreshPage checks it, so a page fetches
     * on its own only until its first successful load.
     */
    private Boolean hasLoadedAtleastOnce = false;
    private Handler mHandler;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_first, container, false);
        // Order matters: the request URL needs feedTypeArgument from initVariables, and
        // sendFeedRequestHTTP touches swipeRefreshLayout, which initUI sets up.
        initVariables();
        initUI();
        tryRefreshPage();
        return view;
    }

    private void initUI() {
        recyclerView = view.findViewById(R.id.fragmentRecyclerView);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(GlobalApplication.getContextOfApplication(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        swipeRefreshLayout = view.findViewById(R.id.fragmentSwiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                    // The spinner can be cleared either by SwipeRefreshUtils right after the
                    // request starts or by onEventMainThread when a feed event arrives.
                    sendFeedRequestHTTP();
                    SwipeRefreshUtils.stopRefreshingSymbolAfterDelay(swipeRefreshLayout);
            }
        });
    }

    private void initVariables() {
        hasLoadedAtleastOnce = false;
        // Position defaults to 0 when the key is absent, but getArguments() itself must not be
        // null, so the fragment needs an arguments Bundle.
        fragmentPosition = getArguments().getInt("position", 0);
        try {
            // The position indexes the feed type JSON array. A missing index or key falls back to
            // an empty feed type, which is then sent as an empty feedType parameter and compared
            // against event messages.
            feedTypeArgument = FeedTypeInfo.getFeedTypeInfoJSON().getJSONObject(fragmentPosition).getString("feedTypeArgument");
        } catch (JSONException e) {
            feedTypeArgument = "";
        }
    }

    private void sendFeedRequestHTTP() {
        // Logs the time, the tag and the current method's name, which is read through an anonymous
        // class's enclosing method.
        XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
        }.getClass().getEnclosingMethod().getName());

        SwipeRefreshUtils.setRefreshingSymbol(swipeRefreshLayout);

        String serverURL = new HttpUrl.Builder()
                .scheme(RemoteConfigUtils.getRemoteConfigConnectionScheme())
                .host(RemoteConfigUtils.getRemoteConfigHostURL())
                .port(RemoteConfigUtils.getRemoteConfigHostPort())
                .addPathSegment("video")
                .addPathSegment("getRandomVideos")
                .addQueryParameter("flavor", BuildConfig.FLAVOR)
                .addQueryParameter("version", String.valueOf(BuildConfig.VERSION_CODE))
                .addQueryParameter("feedType", feedTypeArgument)
                .addQueryParameter("language", SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, LANGUAGE_HINDI))
                .build().toString();

        // The result is not handled here; this fragment sees feed results only through
        // onEventMainThread.
        OkHTTPUtils.trySendingHTTPRequest(serverURL, 1, TYPE_OKHTTP_FEED, getActivity());
    }

    private void tryRefreshPage()
    {
        // Fetches only when the page is visible to the user and has not yet shown its feed, so
        // returning to a loaded page does not refetch.
        if(getUserVisibleHint() && !hasLoadedAtleastOnce)
            sendFeedRequestHTTP();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before the view exists; isVisible() holds the call back until
        // the view, and with it swipeRefreshLayout, is in place.
        if (isVisible()) {
            tryRefreshPage();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers, right on resume, a FeedEventBus that was posted while the
        // fragment was paused.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) { // remove all the pending callbacks..
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FeedEventBus event) {

        // Removed at once so the same sticky event is not delivered again on the next
        // registerSticky.
        EventBus.getDefault().removeStickyEvent(FeedEventBus.class);

        // The spinner stops on any feed event, even one for a different feed type.
        swipeRefreshLayout.setRefreshing(false);

        // Each event names the feed type it refreshed; fragments for other feed types leave their
        // grid as it is.
        if (event.getMessage().equals(feedTypeArgument)) { // for specific feed type only..

            setUI();
            hasLoadedAtleastOnce = true;
        }

    }

    private void setUI() {

        // A new adapter is built from the current list for this feed type each time a matching
        // event arrives.
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(getActivity(), FeedUtils.getVideoList(feedTypeArgument), feedTypeArgument);
        recyclerView.setAdapter(thumbnailAdapter);
    }
}
