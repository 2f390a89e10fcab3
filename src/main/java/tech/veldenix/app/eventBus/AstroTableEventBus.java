/*
 * Event carrying a message in a static field that each new instance overwrites.
 */
package tech.veldenix.app.eventBus;

public class AstroTableEventBus {

    private static String message;

    public AstroTableEventBus(String message)
    {
        this.message = message;

    }

    public static String getMessage() {
        return message;
    }
}
