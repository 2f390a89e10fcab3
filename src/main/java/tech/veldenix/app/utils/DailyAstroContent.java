/*
 * Derives repeatable daily horoscope values from a birthdate, a name and today's date through
 * repeated digit sums. The constructor reduces the birth parts, the name and today's date to small
 * numbers, joins pairs of them into five lucky numbers, and then indexes the Colors, Zodiacs and
 * Stones enums by products of those numbers modulo the enum size. The getCareerNo, getLoveNo and
 * getHealthNo methods turn the lucky numbers into scores capped at 98, raised when the text passed
 * in contains certain words.
 */
package tech.veldenix.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyAstroContent {

    /**
     * lifePath is the reduced sum of the three reduced birth parts.
     */
    private final int lifePath;
    private final int nameNumber;
    private final int birthDay;
    private final int birthMonth;
    private final int birthYear;
    /**
     * These are today's day, month and year, each offset by the seed taken from the date and then
     * reduced.
     */
    private final int dayNumber;
    private final int monthNumber;
    private final int yearNumber;
    /**
     * Each lucky number joins two reduced values, each from 0 to 10, as decimal text. For example,
     * "7" and "10" give 710, so the range is 0 to 1010.
     */
    public final int luckNo1;
    public final int luckNo2;
    public final int luckNo3;
    public final int luckNo4;
    public final int luckNo5;

    public final Colors color1;
    public final Colors color2;
    public final Zodiacs zodiac1;
    public final Zodiacs zodiac2;
    public final Zodiacs zodiac3;
    public final Stones stone1;
    public final Stones stone2;

    public DailyAstroContent(String birthDate, Date todayDate, String nameString, String contentString) {

        Date bDate;

        try {
            // The birthdate is stored as day/month/year. An unparseable one, including the empty
            // default, falls back to a fixed date, 21 November 1990.
            bDate = new SimpleDateFormat("dd/MM/yyyy").parse(birthDate);
        } catch (Exception e) {
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
            // (90, 10, 21) is 21 November 1990.
            bDate = new Date(90, 10, 21);
        }

        int birthday = bDate.getDate();
        int birthmonth = bDate.getMonth();
        // getYear returns years since 1900, such as 90 for 1990 or 105 for 2005, and that value is
        // what gets reduced. The month is zero-based, hence the +1 applied below.
        int birthyear = bDate.getYear();

        this.birthDay = reduceDigits(birthday);
        this.birthMonth = reduceDigits(birthmonth + 1);
        this.birthYear = reduceDigits(birthyear);

        this.lifePath = reduceDigits(this.birthDay + this.birthMonth + this.birthYear);

        this.nameNumber = calculateNameNumber(nameString);

        // The hash of today's "dd/MM/yy" text can be negative, and % keeps the sign, so abs of the
        // remainder yields 0 to 99. The same day always gives the same offset.
        int dateSeed = new SimpleDateFormat("dd/MM/yy").format(todayDate).hashCode();
        int transformNum = Math.abs(dateSeed % 100);

        this.dayNumber = reduceDigits(todayDate.getDate() + transformNum);
        // This uses getMonth as zero-based without the +1 that the birth month gets.
        this.monthNumber = reduceDigits(todayDate.getMonth() + transformNum);
        this.yearNumber = reduceDigits(todayDate.getYear() + transformNum);

        String luck1 = "" + reduceDigits(this.birthDay + this.dayNumber)
                + reduceDigits(this.dayNumber + this.nameNumber);
        // For example, with birthDay 5, dayNumber 3 and nameNumber 8, the halves are
        // reduceDigits(8) = 8 and reduceDigits(11) = 2, giving "82" and so 82.
        this.luckNo1 = Integer.parseInt(luck1);

        // Both halves are the same expression, so luckNo2 is always a doubled value such as 44 or
        // 1010.
        String luck2 = "" + reduceDigits(this.lifePath + this.dayNumber)
                + reduceDigits(this.lifePath + this.dayNumber);
        this.luckNo2 = Integer.parseInt(luck2);

        String luck3 = "" + reduceDigits(this.birthMonth + this.monthNumber)
                + reduceDigits(this.lifePath + this.monthNumber);
        this.luckNo3 = Integer.parseInt(luck3);

        String luck4 = "" + reduceDigits(this.birthYear + this.yearNumber)
                + reduceDigits(this.lifePath + this.yearNumber);
        this.luckNo4 = Integer.parseInt(luck4);

        String luck5 = "" + reduceDigits(this.dayNumber + this.monthNumber)
                + reduceDigits(this.lifePath + this.nameNumber + this.dayNumber);
        this.luckNo5 = Integer.parseInt(luck5);

        // Colors has 14 constants; Zodiacs and Stones have 12 each. Products of two lucky numbers
        // reach at most 1020100, which fits in an int. For example, luckNo1 82 and luckNo4 35 give
        // 2870 % 14 = 0, which is VIOLET. Reordering any of these enums changes every result.
        this.color1 = Colors.values()[(this.luckNo1 * this.luckNo4) % Colors.values().length];
        this.color2 = Colors.values()[(this.luckNo2 * this.luckNo3) % Colors.values().length];

        this.zodiac1 = Zodiacs.values()[(this.luckNo1 * this.luckNo3) % Zodiacs.values().length];
        this.zodiac2 = Zodiacs.values()[(this.luckNo2 * this.luckNo4) % Zodiacs.values().length];
        this.zodiac3 = Zodiacs.values()[(this.luckNo3) % Zodiacs.values().length];

        this.stone1 = Stones.values()[(this.luckNo4 * this.luckNo3) % Stones.values().length];
        this.stone2 = Stones.values()[(this.luckNo5 * this.luckNo1) % Stones.values().length];
    }


    /**
     * Each character adds (code − 'A') % 10, and Java's % keeps the sign. So 'a' adds 32 % 10 = 2,
     * while a space adds −33 % 10 = −3. A zero or negative total, including the total for an empty
     * name, reduces to 0. A null name throws.
     */
    private int calculateNameNumber(String nameString) {

        int nameNumber = 0;
        for (int i = 0; i < nameString.length(); i++) {
            char currentChar = nameString.charAt(i);
            int asciiA = 'A';
            int asciiChar = currentChar;
            int number = (asciiChar - asciiA) % 10;

            nameNumber += number;
        }
        nameNumber = reduceDigits(nameNumber);

        return nameNumber;
    }

    // Repeatedly sums the digits until the result is at most 10.
    private int reduceDigits(int num) {
        while (true) {
            num = sumOfDigits(num);

            if (num > 10) {
                continue;
            } else {
                break;
            }
        }


        return num;
    }

    /**
     * For zero or negative input the loop never runs and the method returns 0.
     */
    private int sumOfDigits(int num) {
        int reducedSum = 0;
        while (num > 0) {
            int i = num % 10;
            reducedSum += i;
            num /= 10;

        }
        return reducedSum;
    }

    public enum Colors {

        VIOLET, INDIGO, BLUE, GREEN, YELLOW, ORANGE, RED, WHITE, TEAL, BROWN, GREY, BLACK, LIGHT_GREEN, PINK
    }

    public enum Stones {

        /**
         * These names match the Hindi keys in AstroUtils, so keep the two in step.
         */
        GARNET, AMETHYST, AQUAMARINE, DIAMOND, EMERALD, PEARL, RUBY, PERIDOT, SAPPHIRE, OPAL, BLUE_TOPAZ, TURQUOISE
    }

    public enum Zodiacs {

        ARIES, PISCES, CANCER, GEMINI, LIBRA, SAGITTARIUS, SCORPIO, VIRGO, TAURUS, CAPRICORN, AQUARIUS, LEO
    }

    /**
     * The average of three lucky numbers plus 80 is halved. For example, 20, 30 and 40 average 30,
     * giving 110 / 2 = 55. The match on "career" or "work" is a case-sensitive substring check,
     * and any average of 117 or more already reaches the 98 cap.
     */
    public int getCareerNo(String contentString) {
        int baseCareerLevel = 5;
        int statBase = (this.luckNo5 + this.luckNo4 + this.luckNo3) / 3;
        int careerNo = statBase + baseCareerLevel + 75;
        careerNo /= 2;
        if (contentString != null && (contentString.contains("career") || contentString.contains("work"))) {
            careerNo += 10;
        }
        if (careerNo > 98) {
            return 98;
        } else {
            return careerNo;
        }
    }

    public int getLoveNo(String contentString) {
        int baseLoveLevel = 10;
        // The square root of a product of two lucky numbers is truncated. For example, 82 × 35 =
        // 2870 gives 53, and (53 + 85) / 2 = 69.
        int statBase = (int) Math.sqrt(this.luckNo1 * this.luckNo4);
        int loveNo = statBase + baseLoveLevel + 75;
        loveNo /= 2;
        if (contentString != null && (contentString.contains("love") || contentString.contains("sex"))) {
            loveNo += 15;
        }
        if (loveNo > 98) {
            return 98;
        } else {
            return loveNo;
        }
    }

    public int getHealthNo(String contentString) {
        int baseHealthLevel = 15;
        int statBase = (int) Math.sqrt(this.luckNo1 * this.luckNo5);
        int healthNo = statBase + baseHealthLevel + 75;
        healthNo /= 2;
        // contains matches substrings, so words such as "fitness" or "energy-rich" also count.
        if (contentString != null && (contentString.contains("fit") || contentString.contains("sport")
                || contentString.contains("energy"))) {
            healthNo += 10;
        }
        if (healthNo > 98) {
            return 98;
        } else {
            return healthNo;
        }
    }
}
