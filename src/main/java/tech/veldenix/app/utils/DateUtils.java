/*
 * Reformats date strings from one SimpleDateFormat pattern to another for display, including the
 * stored birthdate; spaces are removed before parsing.
 */
package tech.veldenix.app.utils;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_BIRTHDATE;

public class DateUtils {

    /**
     * Throws ParseException when the text, once its spaces are removed, does not match inFormat.
     * The month names in the output follow the default locale.
     */
    public static String getDateStringForUI(String dateString, String inFormat, String outFormat) throws ParseException {
        SimpleDateFormat inSdf = new SimpleDateFormat(inFormat);

        Date parsedDate = inSdf.parse(dateString.replace(" ", ""));

        SimpleDateFormat outSdf = new SimpleDateFormat(outFormat);
        return outSdf.format(parsedDate);
    }

    /**
     * Returns "" when no birthdate is stored or when it fails to parse; a parse failure is also
     * logged to Crashlytics.
     */
    public static String getMyBirthdayStringForUI() {
        try {
            final String myBirthdayStr = SharedPrefUtils.getStringFromSharedPref(USERPREF_BIRTHDATE, "");

            if (myBirthdayStr.length() == 0) {
                return "";
            }

            return getDateStringForUI(myBirthdayStr, "dd/MM/yyyy", "d MMMM yy");
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }


    //MM/dd/yy
    public static String getDateFormatdMMMMForUI(String todayDate) throws ParseException {
        // For example, in an English locale "03/07/21" is read month-first and becomes "7 March
        // 21".
        return getDateStringForUI(todayDate, "MM/dd/yy", "d MMMM yy");
    }
}
