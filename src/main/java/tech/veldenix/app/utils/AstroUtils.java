/*
 * Works out the user's zodiac sign from the stored birthdate, builds a JSON summary of daily
 * horoscope values from DailyAstroContent, and translates stone and sign names into Hindi.
 * getRashiFromBirthDate splits the stored day/month/year string and passes month and day to
 * getRashi, which matches them against fixed date ranges. convertEnglishToHindi reads the static
 * englishToHindiMap, and on first use it fills the map through setEnglishToHindiMap.
 */
package tech.veldenix.app.utils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_BIRTHDATE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_USER_NAME;

/*
 *
 *
 * common static functions
 */

public class AstroUtils {

    /**
     * Keys are uppercase English names and values are Hindi. It stays null until
     * setEnglishToHindiMap first runs.
     */
    private static JSONObject englishToHindiMap;

    public static String getRashiFromBirthDate() {
        String birthdate = SharedPrefUtils.getStringFromSharedPref(USERPREF_BIRTHDATE, "");
        // The stored value is read as day/month/year. When nothing is stored, the empty default
        // splits into a single element, so the dateSplits[1] index on the next line throws.
        String dateSplits[] = birthdate.split("/");

        // Spaces are removed before parsing, and the month at index 1 is passed first to match
        // getRashi(month, day). For example, "05/ 11/1990" gives month 11 and day 5, which maps to
        // "scorpio".
        String rashi = getRashi(Integer.parseInt(dateSplits[1].replace(" ", "")), Integer.parseInt(dateSplits[0].replace(" ", "")));

        return rashi;
    }

    public static JSONObject getDailyHoroscopeInfo(final String articleText) throws JSONException {
        String birthdate = SharedPrefUtils.getStringFromSharedPref(USERPREF_BIRTHDATE, "");
        // The "abcd" fallback still feeds DailyAstroContent's name number, so a user with no saved
        // name gets that value.
        String nameString = SharedPrefUtils.getStringFromSharedPref(USERPREF_USER_NAME, "abcd");
        DailyAstroContent dailyAstroContent = new DailyAstroContent(
                birthdate,
                new Date(),
                nameString,
                articleText
        );
        JSONObject contentJson = new JSONObject();
        // The article text is passed to each score method so that keywords in it can raise that
        // score.
        contentJson.put("careerNo", dailyAstroContent.getCareerNo(articleText));
        contentJson.put("loveNo", dailyAstroContent.getLoveNo(articleText));
        contentJson.put("healthNo", dailyAstroContent.getHealthNo(articleText));

        // A HashSet drops repeated values and keeps no order, so this set can hold fewer than five
        // numbers, for example when two lucky numbers are equal.
        Set<Integer> luckyNumbers = new HashSet<>();
        luckyNumbers.add(dailyAstroContent.luckNo1);
        luckyNumbers.add(dailyAstroContent.luckNo2);
        luckyNumbers.add(dailyAstroContent.luckNo3);
        luckyNumbers.add(dailyAstroContent.luckNo4);
        luckyNumbers.add(dailyAstroContent.luckNo5);
        contentJson.put("luckyNumbers", luckyNumbers);

        Set<String> gemStones = new HashSet<>();
        gemStones.add(dailyAstroContent.stone1.toString());
        gemStones.add(dailyAstroContent.stone2.toString());
        contentJson.put("gemStones", gemStones);

        // Each of these values is an enum constant name such as LEO, so a caller can pass it to
        // convertEnglishToHindi.
        Set<String> rashis = new HashSet<>();
        rashis.add(dailyAstroContent.zodiac1.toString());
        rashis.add(dailyAstroContent.zodiac2.toString());
        rashis.add(dailyAstroContent.zodiac3.toString());
        contentJson.put("rashis", rashis);

        Set<String> luckyColors = new HashSet<>();
        luckyColors.add(dailyAstroContent.color1.toString());
        luckyColors.add(dailyAstroContent.color2.toString());
        contentJson.put("colors", luckyColors);

        return contentJson;
    }

    /**
     * The result is null when the name is absent from the map, when inStr is null, or when
     * building the map fails. getString throws for a missing key and the catch swallows every
     * exception.
     */
    public static String convertEnglishToHindi(String inStr) {
        try {
            if (englishToHindiMap == null) {
                setEnglishToHindiMap();
            }
            // Uppercasing lets lowercase input match the keys. For example, "scorpio" from
            // getRashi becomes "SCORPIO".
            return englishToHindiMap.getString(inStr.toUpperCase());
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The map is rebuilt from scratch on each call. Its keys match the constant names of
     * DailyAstroContent's Stones and Zodiacs enums.
     */
    public static void setEnglishToHindiMap() throws JSONException {
        englishToHindiMap = new JSONObject();
        englishToHindiMap.put("GARNET", "गोमेद");
        englishToHindiMap.put("AMETHYST", "जामुनिया");
        englishToHindiMap.put("AQUAMARINE", "बेरूज");
        englishToHindiMap.put("DIAMOND", "हीरा");
        englishToHindiMap.put("EMERALD", "पन्ना");
        englishToHindiMap.put("PEARL", "मोती");
        englishToHindiMap.put("RUBY", "माणिक");
        englishToHindiMap.put("PERIDOT", "पेरिडॉट");
        englishToHindiMap.put("SAPPHIRE", "नीलम");
        englishToHindiMap.put("OPAL", "ओपल");
        englishToHindiMap.put("BLUE_TOPAZ", "नीला पुखराज");
        englishToHindiMap.put("TURQUOISE", "\u092b\u093c\u093f\u0930\u094b\u091c\u093c\u093e");
        englishToHindiMap.put("ARIES", "मेष");
        englishToHindiMap.put("TAURUS", "वृषभ");
        englishToHindiMap.put("GEMINI", "मिथुन");
        englishToHindiMap.put("CANCER", "कर्क");
        englishToHindiMap.put("LEO", "सिंह");
        englishToHindiMap.put("VIRGO", "कन्या");
        englishToHindiMap.put("LIBRA", "तुला");
        englishToHindiMap.put("SCORPIO", "वृश्चिक");
        englishToHindiMap.put("SAGITTARIUS", "धनु");
        englishToHindiMap.put("CAPRICORN", "मकर");
        englishToHindiMap.put("AQUARIUS", "कुम्भ");
        englishToHindiMap.put("PISCES", "मीन");
    }

    /**
     * The branches are checked in order and the first match wins; the initial "sagittarius" is
     * always overwritten. February 29 is accepted whatever the year. A day outside the listed
     * ranges, such as month 13, day 0 or 30 February, gives "Illegal date". For example, month 1
     * and day 20 gives "aquarius".
     */
    public static String getRashi(int month, int day) {
        String rashi = "sagittarius";
        if (month == 12 && day >= 22 && day <= 31 || month == 1 && day >= 1 && day <= 19) {
            rashi = "capricorn";
        } else if (month == 1 && day >= 20 && day <= 31 || month == 2 && day >= 1 && day <= 18) {
            rashi = "aquarius";
        } else if (month == 2 && day >= 19 && day <= 29 || month == 3 && day >= 1 && day <= 20) {
            rashi = "pisces";
        } else if (month == 3 && day >= 21 && day <= 31 || month == 4 && day >= 1 && day <= 19) {
            rashi = "aries";
        } else if (month == 4 && day >= 20 && day <= 30 || month == 5 && day >= 1 && day <= 20) {
            rashi = "taurus";
        } else if (month == 5 && day >= 21 && day <= 31 || month == 6 && day >= 1 && day <= 20) {
            rashi = "gemini";
        } else if (month == 6 && day >= 21 && day <= 30 || month == 7 && day >= 1 && day <= 22) {
            rashi = "cancer";
        } else if (month == 7 && day >= 23 && day <= 31 || month == 8 && day >= 1 && day <= 22) {
            rashi = "leo";
        } else if (month == 8 && day >= 23 && day <= 31 || month == 9 && day >= 1 && day <= 22) {
            rashi = "virgo";
        } else if (month == 9 && day >= 23 && day <= 30 || month == 10 && day >= 1 && day <= 22) {
            rashi = "libra";
        } else if (month == 10 && day >= 23 && day <= 31 || month == 11 && day >= 1 && day <= 21) {
            rashi = "scorpio";
        } else if (month == 11 && day >= 22 && day <= 30 || month == 12 && day >= 1 && day <= 21) {
            rashi = "sagittarius";
        } else {
            rashi = "Illegal date";
        }
        return rashi;
    }
}
