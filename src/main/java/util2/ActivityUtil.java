package util2;

/** Small helpers shared by app screens. */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** The number the text holds, or the fallback when it holds none. */
    public static long toLong(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** Closes the stream, ignoring a failure to close. */
    public static void closeQuietly(java.io.Closeable closeable) {
        resource2.StreamCloser.closeQuietly(closeable);
    }
}
