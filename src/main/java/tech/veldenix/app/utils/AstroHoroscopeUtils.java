/*
 * Holds today's horoscope in a static JSON object shared across the app. setTodaysHoroscope builds
 * it from the reply's "english" text through AstroUtils, adds the "hindi" text as hindiHoroscope,
 * and then posts a success event, so listeners read a filled object.
 */
package tech.veldenix.app.utils;

import org.json.JSONException;
import org.json.JSONObject;

import static tech.veldenix.app.constants.Constants.EVENTBUS_SUCCESS;

public class AstroHoroscopeUtils {

    private static JSONObject todaysHoroscopeJSON = new JSONObject();

    public static JSONObject getTodaysHoroscopeJSON() {
        return todaysHoroscopeJSON;
    }

    public static void setTodaysHoroscopeJSON(JSONObject todaysHoroscopeJSON) {
        AstroHoroscopeUtils.todaysHoroscopeJSON = todaysHoroscopeJSON;
    }

    public static void setTodaysHoroscope(JSONObject horoscopeJSON, String eventMainThreadType) throws JSONException {
        // A missing "english" key throws before anything changes. A missing "hindi" key throws
        // after the new object is already stored. In both cases no event is posted.
        setTodaysHoroscopeJSON(AstroUtils.getDailyHoroscopeInfo(horoscopeJSON.getString("english")));
        todaysHoroscopeJSON.put("hindiHoroscope", horoscopeJSON.getString("hindi"));

        EventBusUtils.sendEventBusMessage(eventMainThreadType, EVENTBUS_SUCCESS);
    }
}
