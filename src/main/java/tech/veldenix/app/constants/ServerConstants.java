package tech.veldenix.app.constants;

/**
 * Keys of the results fetched from the server.
 */
public class ServerConstants {

    /**
     * Keys read from every server JSON response.
     */
    public static final String RESPONSE_STATUS_KEY = "status";
    public static final String RESPONSE_PAYLOAD_KEY = "payload";
}
