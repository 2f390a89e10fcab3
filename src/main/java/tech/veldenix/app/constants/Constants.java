package tech.veldenix.app.constants;

public class Constants {

    // Astro urls without the key information. The key info to be added before it can be used.
    public final static String ASTRO_URL = "https://s3.ap-south-1.amazonaws.com/astro1india/res/!key!.png";

    // YouTube image url without the video ID information
    public final static String YOUTUBE_THUMBNAIL_URL = "https://img.youtube.com/vi/!VIDEOID!/mqdefault.jpg";

    /**
     * Matched with contains() against a video's internal tag, so one tag value can hold several of
     * these markers.
     */
    public final static String CONTENT_TYPE_DAILY_ASTRO = "1indiaHoroscopeDaily";
    public final static String CONTENT_TYPE_WEEKLY_ASTRO = "1indiaHoroscopeWeekly";
    public final static String CONTENT_TYPE_QUALITIES_ASTRO = "1indiaQualities";
    public final static String CONTENT_TYPE_YOUTUBE = "1indiaYoutube";
    /**
     * Short generic values like this match any tag that contains the word.
     */
    public final static String CONTENT_TYPE_IMAGE = "Image";
    public final static String CONTENT_TYPE_RADIO = "Radio";

    // Activity types sent to activities as String arguments.
    public final static String ACTIVITY_TABBED_FEED = "ACTIVITY_TABBED_FEED";
    public final static String ACTIVITY_DAILY_HOROSCOPE = "ACTIVITY_DAILY_HOROSCOPE";
    public final static String ACTIVITY_WEEKLY_HOROSCOPE = "ACTIVITY_WEEKLY_HOROSCOPE";
    public final static String ACTIVITY_QUALITIES = "ACTIVITY_QUALITIES";

    // Supported languages.
    public final static String LANGUAGE_HINDI = "hindi";
    /**
     * Each *_UI value is the label shown to the user; the plain value is the one stored.
     */
    public final static String LANGUAGE_HINDI_UI = "हिंदी";
    public final static String LANGUAGE_ENGLISH = "english";
    public final static String LANGUAGE_ENGLISH_UI = "English";
    public final static String LANGUAGE_TAMIL = "tamil";
    public final static String LANGUAGE_TAMIL_UI = "தமிழ்";

    // Supported gender.
    public final static String GENDER_MALE = "male";
    /**
     * Both gender labels are in Hindi whatever the chosen language.
     */
    public final static String GENDER_MALE_UI = "मिस्टर";
    public final static String GENDER_FEMALE = "female";
    public final static String GENDER_FEMALE_UI = "मिस";

    // RemoteConfig
    public static final int REMOTECONFIG_FETCH_TIME = 60 * 60; // 1 hour (3600 seconds)

    // Activity indices for the main, video and YouTube activities.
    public static final int NUM_ACTIVITY_MAIN = 0;
    /**
     * Indices must stay distinct, since they tell the three activities apart.
     */
    public static final int NUM_ACTIVITY_VIDEO = 1;
    public static final int NUM_ACTIVITY_YOUTUBE = 2;

    // EventBus tags for success and failure
    public static final String EVENTBUS_SUCCESS = "EVENTBUS_SUCCESS";
    public static final String EVENTBUS_FAILURE = "EVENTBUS_FAILURE";

    // Login field values when the user is not logged in
    public static final String NOT_LOGGED_IN = "NOT_LOGGED_IN";

    // Environment Constants
    public static final String PROD_ENVIRONMENT = "PROD_ENVIRONMENT";
    public static final String DEV_ENVIRONMENT = "DEV_ENVIRONMENT";
}
