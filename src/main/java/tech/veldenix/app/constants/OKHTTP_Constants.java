package tech.veldenix.app.constants;

/**
 * Constants used along with the OKHTTP library.
 */
public class OKHTTP_Constants {

    // Status code returned from the server for Success
    public static final int OKHTTP_SUCCESS = 200;

    // Value set to status when there is no internet connection or other issues
    // and okhttp couldn't get a response.
    public static final int OKHTTP_NO_RESPONSE = 7;
}
