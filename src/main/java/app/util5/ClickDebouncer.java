package app.util5;

/**
 * Detects a click that follows the previous one within a given time window.
 */
public abstract class ClickDebouncer {
    /**
     * Shared by all callers, so a click anywhere counts against the next one.
     */
    private static long lastClickTime;

    public static synchronized boolean isRapidClick() {
        return isRapidClickWithin(500);
    }

    /**
     * Every call records its time, even a rapid one, so taps every 400 ms keep reporting rapid
     * against 500 ms.
     */
    public static synchronized boolean isRapidClickWithin(final long duration) {
        boolean isRapid = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime <= duration) {
            isRapid = true;
        }
        lastClickTime = currentTime;
        return isRapid;
    }
}
