package tech.veldenix.app.constants;

/**
 * Names a kind of background job so its results can be told apart.
 */
public class ProcessType {

    // Download list of videos
    public final static String TYPE_OKHTTP_FEED = "TYPE_OKHTTP_FEED";

    // Download whole video
    public final static String TYPE_DOWNLOAD_VIDEO = "TYPE_DOWNLOAD_VIDEO";

    // Today's horoscope
    public final static String TYPE_TODAYS_HOROSCOPE = "TYPE_TODAYS_HOROSCOPE";
}
