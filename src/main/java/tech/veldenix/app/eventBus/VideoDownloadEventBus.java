/*
 * Event whose message lives in a static field, so each new instance replaces what getMessage
 * returns.
 */
package tech.veldenix.app.eventBus;

public class VideoDownloadEventBus {

    private static String message;

    public VideoDownloadEventBus(String message)
    {
        this.message = message;

    }

    public static String getMessage() {
        return message;
    }
}
