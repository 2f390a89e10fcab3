package tech.veldenix.app.constants;

/**
 * RemoteConfig field names.
 *
 * ***** NOTE ****
 * The RemoteConfig names should not have a space in them.
 */
public class RemoteConfigConstants {

    // RemoteConfig constants for Force Update
    public static final String REMOTECONFIG_KEY_UPDATE_REQUIRED = "force_update_required";
    /**
     * Trailing underscore: a suffix is appended to form the full key.
     */
    public static final String REMOTECONFIG_KEY_UPDATE_URL_ = "force_update_store_url_";
    public static final String REMOTECONFIG_MIN_REQUIRED_VERSION_CODE = "force_update_min_required_version_code";

    // WhatsAppShare
    public static final String REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_ = "APP_LINK_SHARE_WHATSAPP_";

    // RemoteConfig constants for FEED_JSON_URL
    public static final String REMOTECONFIG_FEED_JSON_URL = "FEED_JSON_URL";

    // RemoteConfig constants for FEED_JSON_TAG_URL
    public static final String REMOTECONFIG_FEED_JSON_TAG_URL = "FEED_JSON_TAG_URL";

    // RemoteConfig constants for FEED_MAX_THUMBNAIL
    public static final String REMOTECONFIG_FEED_MAX_THUMBNAILS = "FEED_MAX_THUMBNAILS";

    // RemoteConfig constants for DEV_HOST_PORT, DEV_CONNECTION_SCHEME, DEV_HOST_URL
    public static final String REMOTECONFIG_DEV_HOST_PORT = "DEV_HOST_PORT";
    /**
     * Dev and prod host settings are kept apart so APP_ENVIRONMENT picks which set to read.
     */
    public static final String REMOTECONFIG_DEV_CONNECTION_SCHEME = "DEV_CONNECTION_SCHEME";
    public static final String REMOTECONFIG_DEV_HOST_URL = "DEV_HOST_URL";

    // RemoteConfig contants for PROD_HOST_PORT, PROD_CONNECTION_SCHEME, PROD_HOST_URL
    public static final String REMOTECONFIG_PROD_HOST_PORT = "PROD_HOST_PORT";
    public static final String REMOTECONFIG_PROD_CONNECTION_SCHEME = "PROD_CONNECTION_SCHEME";
    public static final String REMOTECONFIG_PROD_HOST_URL = "PROD_HOST_URL";

    // RemoteConfig constants for FEED_TYPE_INFO
    public static final String REMOTECONFIG_FEED_TYPE_INFO = "FEED_TYPE_INFO";

    /**
     * Keys must match the RemoteConfig console names exactly and have no spaces.
     */
    public static final String REMOTECONFIG_MAX_LENGTH_FOR_SAVE = "MAX_LENGTH_FOR_SAVE";
}
