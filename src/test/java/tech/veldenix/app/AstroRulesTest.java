/*
 * Checks the horoscope rules without any screen: which sign a month and day fall under, and that
 * every sign and stone has a Hindi name; that a day's content follows the birthdate and the day
 * but not the hour; and how a table row finds its icon address. The picks() helper flattens every
 * value a DailyAstroContent chose, so two contents compare with a single equals.
 */
package tech.veldenix.app;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import tech.veldenix.app.utils.AstroTableUtils;
import tech.veldenix.app.utils.AstroUtils;
import tech.veldenix.app.utils.DailyAstroContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The rules the horoscope screens rest on: the sign from a birthdate, the daily content of a day,
 * the row icons.
 */
public class AstroRulesTest {

    @Test
    public void signFollowsMonthAndDayAndEverySignHasAHindiName() {
        assertEquals("sagittarius", AstroUtils.getRashi(12, 21));
        assertEquals("capricorn", AstroUtils.getRashi(12, 22));
        assertEquals("capricorn", AstroUtils.getRashi(1, 19));
        assertEquals("aquarius", AstroUtils.getRashi(1, 20));
        // 29 February is accepted as a real day, while 30 February and a thirteenth month yield
        // the marker string instead of a sign.
        assertEquals("pisces", AstroUtils.getRashi(2, 29));
        assertEquals("aries", AstroUtils.getRashi(3, 21));
        assertEquals("scorpio", AstroUtils.getRashi(11, 21));
        assertEquals("Illegal date", AstroUtils.getRashi(2, 30));
        assertEquals("Illegal date", AstroUtils.getRashi(13, 1));

        // every day of a leap year, and every sign and stone the daily content picks
        Calendar day = new GregorianCalendar(2000, Calendar.JANUARY, 1);
        // 2000 is a leap year, so the loop covers all 366 days. The sign is the assertion message,
        // so a failure names the sign that has no Hindi name.
        while (day.get(Calendar.YEAR) == 2000) {
            String rashi = AstroUtils.getRashi(day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
            assertNotNull(rashi, AstroUtils.convertEnglishToHindi(rashi));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The enum constant names are passed as the English words, so each constant name must be a
        // key that convertEnglishToHindi knows.
        List<Enum<?>> picks = new ArrayList<>(Arrays.asList(DailyAstroContent.Zodiacs.values()));
        picks.addAll(Arrays.asList(DailyAstroContent.Stones.values()));
        for (Enum<?> pick : picks) {
            assertNotNull(pick.name(), AstroUtils.convertEnglishToHindi(pick.name()));
        }
    }

    @Test
    public void dailyContentStaysTheSameThroughADay() {
        // Only the hour differs, 8:00 against 22:00, so equal picks show that the time of day
        // plays no part.
        DailyAstroContent morning = new DailyAstroContent("5/12/1990",
                new GregorianCalendar(2024, Calendar.MARCH, 5, 8, 0).getTime(), "Asha", "");
        DailyAstroContent evening = new DailyAstroContent("5/12/1990",
                new GregorianCalendar(2024, Calendar.MARCH, 5, 22, 0).getTime(), "Asha", "");
        assertEquals(picks(morning), picks(evening));

        // words in the day's text raise the scores
        assertEquals(morning.getCareerNo("") + 10, morning.getCareerNo("work"));
        assertEquals(morning.getLoveNo("") + 15, morning.getLoveNo("love"));
        assertEquals(morning.getHealthNo("") + 10, morning.getHealthNo("fit"));
    }

    @Test
    public void dailyContentReadsTheBirthdateAsDayMonthYear() {
        // The test requires that picks match when the day's digits sum alike (3 for both 21 and
        // 12). It also requires that they differ when only the weekday matches, since 14 sums to
        // 5.
        Date day = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();
        // the digits of 21 and of 12 add up alike
        assertEquals(picks(new DailyAstroContent("21/11/1990", day, "Asha", "")),
                picks(new DailyAstroContent("12/11/1990", day, "Asha", "")));
        // the 14th and the 21st of November 1990 fall on the same weekday
        assertNotEquals(picks(new DailyAstroContent("14/11/1990", day, "Asha", "")),
                picks(new DailyAstroContent("21/11/1990", day, "Asha", "")));
    }

    @Test
    public void rowIconsComeFromTheQualityOrTheWeekday() {
        String res = "https://s3.ap-south-1.amazonaws.com/astro1india/res/";
        assertEquals(res + "ic_adventure.png", AstroTableUtils.getURL("साहसिक", "ACTIVITY_QUALITIES"));
        // a repeated word takes its first place in the list
        assertEquals(res + "ic_flexible.png", AstroTableUtils.getURL("व्यावहारिक", "ACTIVITY_QUALITIES"));
        // A word missing from the list gives an empty string, not null.
        assertEquals("", AstroTableUtils.getURL("अनजान", "ACTIVITY_QUALITIES"));

        // the screens set a Hindi default locale; the file names stay English
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("hi"));
        try {
            // The weekday comes from a MM/dd/yy string. The same day written year first gives
            // null, not the empty string that an unknown quality gets.
            assertEquals(res + "monday.png", AstroTableUtils.getURL("03/15/21", "ACTIVITY_WEEKLY_HOROSCOPE"));
            assertNull(AstroTableUtils.getURL("2021-03-15", "ACTIVITY_WEEKLY_HOROSCOPE"));
        } finally {
            // The locale is restored in finally, so a failed assertion does not leave the Hindi
            // locale to later tests in the same JVM.
            Locale.setDefault(locale);
        }
    }

    private static List<Object> picks(DailyAstroContent content) {
        return Arrays.asList(content.luckNo1, content.luckNo2, content.luckNo3, content.luckNo4, content.luckNo5,
                content.color1, content.color2, content.zodiac1, content.zodiac2, content.zodiac3,
                content.stone1, content.stone2, content.getCareerNo(""), content.getLoveNo(""), content.getHealthNo(""));
    }
}
