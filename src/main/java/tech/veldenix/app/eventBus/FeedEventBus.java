/*
 * Event carrying one message string; FirstFragment compares it with its own feed type.
 */
package tech.veldenix.app.eventBus;

public class FeedEventBus {

    private String message;

    public FeedEventBus(String message)
    {
        this.message = message;

    }

    public String getMessage() {
        return message;
    }
}
