/*
 * Converts the app's language and gender choices between UI labels, internal constants and locale
 * codes, and applies the chosen language to the app's resources. Unknown values fall back to Hindi
 * for language and to male for gender.
 */
package tech.veldenix.app.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import static tech.veldenix.app.constants.Constants.GENDER_FEMALE;
import static tech.veldenix.app.constants.Constants.GENDER_FEMALE_UI;
import static tech.veldenix.app.constants.Constants.GENDER_MALE;
import static tech.veldenix.app.constants.Constants.GENDER_MALE_UI;
import static tech.veldenix.app.constants.Constants.LANGUAGE_ENGLISH;
import static tech.veldenix.app.constants.Constants.LANGUAGE_ENGLISH_UI;
import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI_UI;
import static tech.veldenix.app.constants.Constants.LANGUAGE_TAMIL;
import static tech.veldenix.app.constants.Constants.LANGUAGE_TAMIL_UI;

public class LanguageUtils {

    /**
     * Takes an internal language constant, not a UI label; the code is resolved through
     * getLanguageCode, so an unrecognized language applies "hi".
     */
    public static void updateLocaleLanguage(String localeLang, Context appContext) {
        String localeCode = getLanguageCode(localeLang);
        Locale locale = new Locale(localeCode);
        // Both the default locale and the resources configuration are set, so code that reads
        // Locale.getDefault() and resource lookups agree on the language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics()); }

    public static String getLanguageCode(String language) {
        // A String switch throws NullPointerException on null input; any value that matches no
        // case returns "hi".
        switch (language) {
            case LANGUAGE_ENGLISH:
                return "en";
            case LANGUAGE_HINDI:
                return "hi";
            case LANGUAGE_TAMIL:
                return "ta";
            default:
                return "hi";
        }
    }

    public static String getLanguageFromUI(String language) {
        // Maps a UI label to its internal constant; for example, an unmatched label gives
        // LANGUAGE_HINDI, which getLanguageCode then turns into "hi".
        switch (language) {
            case LANGUAGE_ENGLISH_UI:
                return LANGUAGE_ENGLISH;
            case LANGUAGE_HINDI_UI:
                return LANGUAGE_HINDI;
            case LANGUAGE_TAMIL_UI:
                return LANGUAGE_TAMIL;
            default:
                return LANGUAGE_HINDI;
        }

    }
    public static String getGenderFromUI(String selectedGender) {
        // Any label other than the two known gender labels gives GENDER_MALE.
        switch (selectedGender) {
            case GENDER_MALE_UI:
                return GENDER_MALE;
            case GENDER_FEMALE_UI:
                return GENDER_FEMALE;
            default:
                return GENDER_MALE;
        }
    }

}
