/*
 * Holds the astro table contents in a static JSON object and maps table keys to icon image URLs.
 * cleanServerResponseQualities flattens the server's qualities array into one object and stores it
 * through setTableContents, which posts a success event so listeners can read getTableContents.
 * getURL chooses by activity type: quality words go through the Hindi word list and the index
 * switch, while weekly horoscope dates become an English weekday filled into the ASTRO_URL
 * template.
 */
package tech.veldenix.app.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static tech.veldenix.app.constants.Constants.ACTIVITY_QUALITIES;
import static tech.veldenix.app.constants.Constants.ACTIVITY_WEEKLY_HOROSCOPE;
import static tech.veldenix.app.constants.Constants.ASTRO_URL;
import static tech.veldenix.app.constants.Constants.EVENTBUS_SUCCESS;

public class AstroTableUtils {

    /**
     * Starts as an empty object, so getTableContents does not return null before the first set;
     * each set replaces the whole object.
     */
    private static JSONObject tableContents = new JSONObject();
    /**
     * Public and mutable. Each word's index is its case number in getURLFromHindiQuality's switch,
     * so inserting, removing or reordering entries shifts every later mapping. The entry at index
     * 0 goes through case 0, and the last entry, index 51, through case 51.
     */
    public static ArrayList<String> hindiQualities = new ArrayList<String>(Arrays.asList("साहसिक"
            ,"जिंदादिल"
            ,"मजेदार"
            ,"नायक"
            ,"महत्वाकांक्षी"
            ,"क्रोधी"
            ,"सहनशील"
            ,"भरोसेमंद"
            ,"मिलनसार"
            ,"\u0926\u0943\u0922\u093c"
            ,"जोशीला"
            ,"सुवक्ता"
            ,"व्यावहारिक"
            ,"मिलनसार"
            ,"बुद्धिजीवी"
            ,"भौतिकतावादी"
            ,"युवा"
            ,"बेचैन"
            ,"भावुक"
            ,"स्नेही"
            ,"कल्पनाशील"
            ,"कलाकार"
            ,"एकाग्र"
            ,"संकोची"
            ,"मददगार"
            ,"व्यावहारिक"
            ,"रौबदार"
            ,"संकोची"
            ,"भरोसेमंद"
            ,"मेहनती"
            ,"चतुर"
            ,"आदर्शवादी"
            ,"व्यवहारकुशल"
            ,"रूमानी"
            ,"मिलनसार"
            ,"\u0926\u0943\u0922\u093c"
            ,"बेपरवाह"
            ,"शक्तिशाली"
            ,"रोमांचक"
            ,"निडर"
            ,"आक्रामक"
            ,"सकारात्मक"
            ,"दोस्ताना"
            ,"बुद्धिमान"
            ,"आशावादी"
            ,"साहसी"
            ,"मददगार"
            ,"मजाकिया"
            ,"परेशान"
            ,"जिज्ञासु"
            ,"उत्साही"
            ,"नई सोच"
    ));

    /**
     * Returns the shared object itself, so any change made through it is seen by every reader.
     */
    public static JSONObject getTableContents() {
        return tableContents;
    }

    /**
     * Stores the object before posting EVENTBUS_SUCCESS under the given type, so a listener
     * reading getTableContents on the event sees the new table.
     */
    public static void setTableContents(JSONObject tableContents, String eventMainThreadType) {
        AstroTableUtils.tableContents = tableContents;
        EventBusUtils.sendEventBusMessage(eventMainThreadType, EVENTBUS_SUCCESS);
    }

    /**
     * Turns the reply's "qualities" array of single-pair objects into one flat object, then stores
     * it and posts the event. For example, [{"k1":"v1"},{"k2":"v2"}] becomes
     * {"k1":"v1","k2":"v2"}.
     */
    public static void cleanServerResponseQualities(JSONObject jsonObject, String eventMainThreadType) throws JSONException {

        // A missing "qualities" array, or an element that is not an object, throws JSONException
        // before the stored table changes.
        JSONArray qualitiesJSONArray = jsonObject.getJSONArray("qualities");
        JSONObject newQualitiesJSON = new JSONObject();

        for (int i = 0; i < qualitiesJSONArray.length(); i++) {
            JSONObject qualityJSONPair = qualitiesJSONArray.getJSONObject(i);
            // Only the first key of each element is used. An empty element makes next() throw
            // NoSuchElementException, which is unchecked and not a JSONException.
            String key = qualityJSONPair.keys().next();

            String value = qualityJSONPair.getString(key);
            // A key seen again overwrites its earlier value: [{"a":"x"},{"b":"y"},{"a":"z"}] gives
            // {"a":"z","b":"y"}.
            newQualitiesJSON.put(key, value);
        }

        // Reached only after every element has parsed, so a failure partway leaves the previous
        // table and posts no event.
        setTableContents(newQualitiesJSON, eventMainThreadType);

    }


    /**
     * Returns a quality icon URL, a weekday-filled ASTRO_URL, or null for any other activity type.
     * activityType must not be null, since equals is called on it. The failure values differ: an
     * unknown quality word gives "", while an unknown type or a bad date gives null.
     */
    public static String getURL(String key, String activityType) {
        if (activityType.equals(ACTIVITY_QUALITIES)) {
            return getURLFromHindiQuality(key);
        } else if (activityType.equals(ACTIVITY_WEEKLY_HOROSCOPE)) {
            String weekDay = getDayFromDate(key);
            // The weekday name becomes the file name. For example, "03/15/21" gives monday.png; a
            // date that does not parse gives null.
            return weekDay == null ? null : ASTRO_URL.replace("!key!", weekDay);
        } else {
            return null;
        }
    }

    /**
     * Reads the date as month/day/two-digit year and returns the lowercase English weekday name,
     * or null when parsing fails.
     */
    public static String getDayFromDate(String date) {
        try {
            // A new formatter is made on each call. SimpleDateFormat is lenient by default, so an
            // out-of-range day rolls over instead of failing: "02/30/21" is read as March 2, 2021
            // and gives tuesday. Text after a valid date is ignored by parse.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
            Date d = sdf.parse(date);
            // The same formatter is switched to the full weekday pattern. English symbols keep the
            // name the same whatever the device locale, and lowercasing yields the form used in
            // the file name.
            sdf.applyPattern("EEEE");
            sdf.setDateFormatSymbols(new DateFormatSymbols(new Locale("en")));
            return sdf.format(d).toLowerCase();
        } catch (Exception ex) {
            // Any exception, including a NullPointerException from a null date, becomes null,
            // which getURL passes on unchanged.
            return null;
        }
    }

    /**
     * Maps a Hindi quality word to an icon URL by its position in hindiQualities. Several
     * positions share an icon: 8, 19 and 33 all give the loving icon. A word not in the list gives
     * an empty string, not null.
     */
    public static String getURLFromHindiQuality(String hindiQuality)
    {
        // indexOf compares with equals and returns the first matching index, so the word must
        // match exactly, whitespace included; an absent word gives -1.
        int position = hindiQualities.indexOf(hindiQuality);

        switch (position)
        {
            case 0:
            {
                //adventurous (साहसिक)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_adventure.png";
            }
            case 1:
            {
                //lively (जिंदादिल)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_lively.png";
            }
            // Two list positions share this case, so both words return the funny icon.
            case 2:
            case 47:
            {
                //amusing, funny (मजेदार) (मजाकिया)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_funny.png";
            }
            case 3:
            {
                //leader (नायक)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_leader.png";
            }
            case 4:
            {
                //ambitious (महत्वाकांक्षी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_ambitious.png";
            }
            case 5:
            {
                //angry (क्रोधी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_angry.png";
            }
            case 6:
            {
                //patient (सहनशील)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_patient.png";
            }
            case 7:
            {
                //dependable (भरोसेमंद)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_reliable.png";
            }
            case 8:
            {
                //sociable (मिलनसार)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_loving.png";
            }
            case 9:
            {
                //firm (दृढ़)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_strong.png";
            }
            case 10:
            {
                //energetic (जोशीला)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_energetic.png";
            }
            case 11:
            {
                //eloquent (सुवक्ता)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_eloquent.png";
            }
            // This case has no return and falls through into case 25, so position 12 also gets the
            // flexible icon.
            case 12:
            {
                // practical (व्यावहारिक)
            }
            case 25:
            {
                //practical (व्यावहारिक)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_flexible.png";
            }
            case 13:
            {
                //communicative (मिलनसार)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_communicative.png";
            }
            case 14:
            {
                //intelligent (बुद्धिजीवी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_intelligent.png";
            }
            case 15:
            {
                //materialistic (भौतिकतावादी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_materialistic.png";
            }
            case 16:
            {
                //youthful (युवा)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_youth.png";
            }
            case 17:
            {
                //nervous (बेचैन)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_nervous.png";
            }
            case 18:
            {
                //emotional (भावुक)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_emotional.png";
            }
            case 19:
            {
                //loving (स्नेही)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_loving.png";
            }
            case 20:
            {
                //imaginative (कल्पनाशील)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_imaginative.png";
            }
            case 21:
            {
                //artistic (कलाकार)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_artistic.png";
            }
            case 22:
            {
                //focused (एकाग्र)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_focused.png";
            }
            case 23:
            {
                //secretive (संकोची)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_secretive.png";
            }
            case 24:
            {
                //helpful (मददगार)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_helpful.png";
            }
            case 26:
            {
                //bossy (रौबदार)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_bossy.png";
            }
            case 27:
            {
                //shy (संकोची)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_shy.png";
            }
            case 28:
            {
                //reliable (भरोसेमंद)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_responsible.png";
            }
            case 29:
            {
                //hardworking (मेहनती)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_hardworking.png";
            }
            case 30:
            {
                //analytical (चतुर)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_analytical.png";
            }
            case 31:
            {
                //idealist (आदर्शवादी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_perfectionist.png";
            }
            case 32:
            {
                //diplomatic (व्यवहारकुशल)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_diplomatic.png";
            }
            case 33:
            {
                //romantic (रूमानी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_loving.png";
            }
            case 34:
            {
                //friendly (मिलनसार)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_friendly.png";
            }
            case 35:
            {
                //firm (दृढ़)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_aggression.png";
            }
            case 36:
            {
                //carefree (बेपरवाह)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_cool.png";
            }
            case 37:
            {
                // powerful (शक्तिशाली)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_strong.png";
            }
            case 38:
            {
                // exciting (रोमांचक)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_lively.png";
            }
            case 39:
            {
                //brave (निडर)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_fearless.png";
            }
            case 40:
            {
                // aggressive (आक्रामक)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_aggression.png";
            }
            case 41:
            {
                // positive (सकारात्मक)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_positive.png";
            }
            case 42:
            {
                // friendly (दोस्ताना)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_friendly.png";
            }
            case 43:
            {
                // intelligent (बुद्धिमान)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_intelligent.png";
            }
            case 44:
            {
                // optimistic (आशावादी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_positive.png";
            }
            case 45:
            {
                // brave (साहसी)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_brave.png";
            }
            case 46:
            {
                // helpful (मददगार)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_helpful.png";
            }
            case 48:
            {
                // upset (परेशान)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_nervous.png";
            }
            case 49:
            {
                //curious (जिज्ञासु)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_inquisitive.png";
            }
            case 50:
            {
                //enthusiastic (उत्साही)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_cheerful.png";
            }
            case 51:
            {
                // new ideas (नई सोच)
                return "https://s3.ap-south-1.amazonaws.com/astro1india/res/ic_innovative.png";
            }
            // Every index from 0 to 51 of the current list has its own case, so only -1, from a
            // word not in the list, lands here.
            default:
            {
                return "";
            }
        }
    }


}
