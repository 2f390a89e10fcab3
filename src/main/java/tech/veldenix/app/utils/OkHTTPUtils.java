/*
 * Sends GET requests through one shared OkHttpClient and routes each answer by its request type.
 * trySendingHTTPRequest queues the call asynchronously and retries network failures until
 * retryCount runs out, then treats the request as unanswered. handleHTTPResponse parses the body
 * as JSON and reads its status key. On OKHTTP_SUCCESS it passes the payload object to the matching
 * handler for astro tables, feed thumbnails or today's horoscope. Any other outcome posts
 * EVENTBUS_FAILURE for that request type. OkHttp runs the callbacks on its own background threads,
 * so the handlers and event posts happen off the main thread.
 */
package tech.veldenix.app.utils;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.elvishew.xlog.XLog;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import static tech.veldenix.app.constants.Constants.ACTIVITY_QUALITIES;
import static tech.veldenix.app.constants.Constants.ACTIVITY_WEEKLY_HOROSCOPE;
import static tech.veldenix.app.constants.Constants.EVENTBUS_FAILURE;
import static tech.veldenix.app.constants.OKHTTP_Constants.OKHTTP_NO_RESPONSE;
import static tech.veldenix.app.constants.OKHTTP_Constants.OKHTTP_SUCCESS;
import static tech.veldenix.app.constants.ProcessType.TYPE_OKHTTP_FEED;
import static tech.veldenix.app.constants.ProcessType.TYPE_TODAYS_HOROSCOPE;
import static tech.veldenix.app.constants.ServerConstants.RESPONSE_PAYLOAD_KEY;
import static tech.veldenix.app.constants.ServerConstants.RESPONSE_STATUS_KEY;

public class OkHTTPUtils {

    private static final String TAG = OkHTTPUtils.class.getSimpleName();
    /**
     * A single client is shared so that its connection pool and dispatcher threads are reused
     * across all requests.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    public OkHTTPUtils(){
    }

    public static void sendHTTPRequest(String url, Callback request_callback){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        final Call call = httpClient.newCall(request);
        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        call.enqueue( request_callback );
    }

    public static void trySendingHTTPRequest(final String url, final int retryCount, final String requestType, final Context context) {
        XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
        }.getClass().getEnclosingMethod().getName() + "|url: " + url);
        Log.d("SEX_URL",url);
        // The timestamp is captured per attempt, so each retry measures only its own duration.
        final long timeBeforeQuery = System.currentTimeMillis();
        sendHTTPRequest(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("SEX_TIME", Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
                }.getClass().getEnclosingMethod().getName() + "OnFailure Time for query =" + (System.currentTimeMillis() - timeBeforeQuery));
                XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
                }.getClass().getEnclosingMethod().getName() + "OnFailure");
                Crashlytics.logException(e);
                // Only transport failures reach this point and are retried, immediately and
                // without delay; for example, retryCount 2 allows up to 3 attempts. HTTP error
                // responses go to onResponse and are not retried.
                if (retryCount > 0) {
                    trySendingHTTPRequest(url, retryCount - 1, requestType, context);
                } else {
                    // A null response makes getResponseJSONFromOkhttpResponse return null, which
                    // becomes OKHTTP_NO_RESPONSE and therefore a failure event.
                    handleHTTPResponse(url, null, requestType, context);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d("SEX_TIME", "after HTTP response:" + (System.currentTimeMillis() - timeBeforeQuery));
                XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
                }.getClass().getEnclosingMethod().getName() + "|OnResponse. Time for query = " + (System.currentTimeMillis() - timeBeforeQuery));
                handleHTTPResponse(url, response, requestType, context);
            }
        });
    }

    private static void handleHTTPResponse(String url, Response response, String requestType, Context context) {

        JSONObject responseJSON = getResponseJSONFromOkhttpResponse(response);
        // Any status other than 200 sends a failure event.
        final int status = getOkHttpStatusCode(responseJSON);
        switch (status) {
            case OKHTTP_SUCCESS :
                try {
                    // A missing or non-object payload, or a JSONException thrown by a handler,
                    // ends in a failure event.
                    handleSuccessResponse(responseJSON.getJSONObject(RESPONSE_PAYLOAD_KEY), requestType, url);
                } catch (JSONException e) {
                    EventBusUtils.sendEventBusMessage(requestType, EVENTBUS_FAILURE);
                }
                break;
            // Anything else, OKHTTP_NO_RESPONSE for a missing or unreadable response included
            default:
                EventBusUtils.sendEventBusMessage(requestType, EVENTBUS_FAILURE);
                break;
        }
    }

    /**
     * string() reads the whole body once; any exception, including a null response, an IO error or
     * a body that is not JSON, is caught and gives null.
     */
    private static JSONObject getResponseJSONFromOkhttpResponse(Response response) {
        JSONObject responseObject;
        try {
            String resp = response.body().string();
            Log.d("SEX_URL_RESPONSE",Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|Response=" + resp);
            XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|Response=" + resp);
            responseObject = new JSONObject(resp);
        } catch (final Exception e) {
            Log.d("SEX_URL_RESPONSE",Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|Response=Exception");
            XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|Exception");
            responseObject = null;
        }
        return responseObject;
    }

    private static void handleSuccessResponse(JSONObject payload, String requestType, String url) throws JSONException {
        XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
        }.getClass().getEnclosingMethod().getName());
        // A request type that matches no case is ignored, and no event is posted for it.
        switch (requestType) {
            case ACTIVITY_QUALITIES:
                AstroTableUtils.cleanServerResponseQualities(payload, requestType);
                break;
            case ACTIVITY_WEEKLY_HOROSCOPE:
                AstroTableUtils.setTableContents(payload, requestType);
                break;
            case TYPE_OKHTTP_FEED:
                FeedUtils.setThumbnailsFromPayload(payload, requestType, url);
                break;
            case TYPE_TODAYS_HOROSCOPE:
                AstroHoroscopeUtils.setTodaysHoroscope(payload,requestType);
                break;

        }

    }

    private static int getOkHttpStatusCode(JSONObject response) {
        // Reached when the body could not be read or parsed.
        if (response == null) {
            return OKHTTP_NO_RESPONSE;
        }
        try {
            final int statusCode = response.getInt(RESPONSE_STATUS_KEY);
            XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|statusCode: " + statusCode);
            Log.d("SEX_URL: ", "statusCode: " + statusCode);
            return statusCode;
        } catch (final JSONException e) {
            // A missing or non-integer status is treated like no response, so it falls into the
            // failure branch.
            return OKHTTP_NO_RESPONSE;
        }
    }

    /**
     * Writes the request body into an in-memory buffer and decodes it as UTF-8, returning the
     * fixed text "did not work" if writing fails.
     */
    private static String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
