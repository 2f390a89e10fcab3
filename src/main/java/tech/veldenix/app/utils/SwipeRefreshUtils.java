/*
 * Turns the pull-to-refresh spinner on, and separately schedules it to be turned off three seconds
 * later whatever the load does.
 */
package tech.veldenix.app.utils;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

public class SwipeRefreshUtils {

    // How long the spinner may show before it is stopped whatever the response.
    private static final int REFRESH_SYMBOL_DELAY_MILLIS = 3000;

    public static void setRefreshingSymbol(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(true);
    }

    public static void stopRefreshingSymbolAfterDelay(final SwipeRefreshLayout swipeRefreshLayout) {
        // The no-argument Handler posts to the calling thread's looper, so call this from the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, REFRESH_SYMBOL_DELAY_MILLIS);
    }
}
