package app.system;

/**
 * Text-to-number and text-to-flag reads for bridge parameters; whole numbers go through
 * StringFormatter.parseInt.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** The number the text holds, or the fallback when it holds none. */
    public static long parseLong(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "true" or "false" in any case; any other text gives the fallback. */
    public static boolean parseBoolean(String text, boolean fallback) {
        if (text == null) {
            return fallback;
        }
        String value = text.trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return "false".equalsIgnoreCase(value) ? false : fallback;
    }
}
