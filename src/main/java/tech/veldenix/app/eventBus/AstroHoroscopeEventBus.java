/*
 * Event whose message lives in a static field, so each new instance replaces what the static
 * getMessage returns.
 */
package tech.veldenix.app.eventBus;

public class AstroHoroscopeEventBus {

    private static String message;

    public AstroHoroscopeEventBus(String message)
    {
        this.message = message;

    }

    public static String getMessage() {
        return message;
    }
}
