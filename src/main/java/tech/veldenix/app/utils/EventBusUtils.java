/*
 * Turns a response string into a sticky EventBus event whose class is chosen by the request type.
 * A sticky post keeps the latest event of each class, so a subscriber that registers later still
 * receives it. ACTIVITY_QUALITIES and ACTIVITY_WEEKLY_HOROSCOPE both post AstroTableEventBus. A
 * type that matches no case is only logged.
 */
package tech.veldenix.app.utils;

import com.elvishew.xlog.XLog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import tech.veldenix.app.eventBus.AstroHoroscopeEventBus;
import tech.veldenix.app.eventBus.AstroTableEventBus;
import tech.veldenix.app.eventBus.FeedEventBus;
import tech.veldenix.app.eventBus.VideoDownloadEventBus;

import static tech.veldenix.app.constants.Constants.ACTIVITY_QUALITIES;
import static tech.veldenix.app.constants.Constants.ACTIVITY_WEEKLY_HOROSCOPE;
import static tech.veldenix.app.constants.ProcessType.TYPE_DOWNLOAD_VIDEO;
import static tech.veldenix.app.constants.ProcessType.TYPE_OKHTTP_FEED;
import static tech.veldenix.app.constants.ProcessType.TYPE_TODAYS_HOROSCOPE;

/*
 *
 *
 * common static functions
 */

public class EventBusUtils {
    /**
     * Takes its name from OkHTTPUtils, so log lines from this class carry that name.
     */
    private static final String TAG = OkHTTPUtils.class.getSimpleName();


    public static void sendEventBusMessage(String requestType, String responseJsonString) {
        // Logs the timestamp, the tag, the method name read through the anonymous class, the
        // request type and the full payload.
        XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
        }.getClass().getEnclosingMethod().getName() + "|requestType: " + requestType + "|message: " + responseJsonString);

        // Switching on a String throws NullPointerException for a null requestType. The case
        // labels have to be distinct constants for this to compile.
        switch (requestType) {

            case TYPE_OKHTTP_FEED:
                EventBus.getDefault().postSticky(new FeedEventBus(responseJsonString));
                break;

            case TYPE_DOWNLOAD_VIDEO:
                EventBus.getDefault().postSticky(new VideoDownloadEventBus(responseJsonString));
                break;
            case ACTIVITY_QUALITIES:
                EventBus.getDefault().postSticky(new AstroTableEventBus(responseJsonString));
                break;
            case ACTIVITY_WEEKLY_HOROSCOPE:
                EventBus.getDefault().postSticky(new AstroTableEventBus(responseJsonString));
                break;

            case TYPE_TODAYS_HOROSCOPE:
                EventBus.getDefault().postSticky(new AstroHoroscopeEventBus(responseJsonString));
                break;

        }
    }

}
