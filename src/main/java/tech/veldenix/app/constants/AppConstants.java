package tech.veldenix.app.constants;

import static tech.veldenix.app.constants.Constants.PROD_ENVIRONMENT;

/**
 * This class should be edited accordingly when we want to build the app for Production or
 * Development.
 */
public class AppConstants {

    /**
     * Switch to DEV_ENVIRONMENT to build against the development servers.
     */
    public static final String APP_ENVIRONMENT = PROD_ENVIRONMENT;
}
