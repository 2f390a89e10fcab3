package tech.veldenix.app.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Sets both the JVM default locale and the app resources' configuration, so formatting and
     * string lookups change together.
     */
    public static void updateLocaleLanguage(String localeLang, Context appContext) {
        String localeCode = getLanguageCode(localeLang);
        Locale locale = new Locale(localeCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics()); }

    /**
     * Unknown names, including any casing other than lower case, fall back to Hindi.
     */
    public static String getLanguageCode(String language) {
        switch (language) {
            case "english":
                return "en";
            case "hindi":
                return "hi";
            case "tamil":
                return "ta";
            default:
                return "hi";
        }
    }

    /**
     * Maps the label shown in the UI to the lower-case name that getLanguageCode expects; anything
     * else becomes "hindi".
     */
    public static String getLanguageFromUI(String language) {
        switch (language) {
            case "English":
                return "english";
            case "हिंदी":
                return "hindi";
            case "தமிழ்":
                return "tamil";
            default:
                return "hindi";
        }

    }
    /**
     * Any unrecognised selection is treated as "male".
     */
    public static String getGenderFromUI(String selectedGender) {
        switch (selectedGender) {
            case "मिस्टर":
                return "male";
            case "मिस":
                return "female";
            default:
                return "male";
        }
    }

}
