package tech.veldenix.app.constants;

/**
 * Keys must stay stable, since renaming one loses the values already saved under it.
 */
public class SharedprefConstants {

    // Used to store user gender.
    public static final String USERPREF_GENDER = "USERPREF_GENDER";

    // Used to store user age.
    public static final String USERPREF_AGE = "USERPREF_AGE";

    // Used to store user birthdate.
    public static final String USERPREF_BIRTHDATE = "USERPREF_BIRTHDATE";

    // Used to store user language.
    public static final String USERPREF_LANGUAGE = "USERPREF_LANGUAGE";

    // Used to store global user id
    public static final String USERPREF_USER_ID = "USERPREF_USER_ID";

    // User's screen start time when live cast/feed page is open.
    public static final String USERPREF_LAST_SCREEN_START_MILLIS = "USERPREF_LAST_SCREEN_START_MILLIS";

    // To store the total number of millis spent on the given screen by user.
    public static final String USERPREF_SCREEN_MILLIS_USED_ = "USERPREF_SCREEN_MILLIS_USED_"; // + ScreenName

    // Store a Json array of videos seen in SharedPref
    public static final String USERPREF_VIDEOS_SEEN_JSON = "USERPREF_VIDEOS_SEEN_JSON";

    // Store a flag in SharedPref to indicate if media is playing
    public static final String USERPREF_IS_MEDIA_PLAYING = "USERPREF_IS_MEDIA_PLAYING";

    // Store the name of the logged in user
    public static final String USERPREF_USER_NAME = "USERPREF_USER_NAME";

    // Store the mobile number of the logged in user
    public static final String USERPREF_MOBILE_NUMBER = "USERPREF_MOBILE_NUMBER";

    // Store the referrer string given by the Google Play Store from the @InstallReferrerReceiver
    public static final String USERPREF_INSTALL_REFERRER = "USERPREF_INSTALL_REFERRER";
}
