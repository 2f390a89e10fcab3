package tech.veldenix.app.eventBus;

public class FeedEventBus {

    private static String message;

    public FeedEventBus(String message)
    {
        this.message = message;

    }

    public static String getMessage() {
        return message;
    }
}
