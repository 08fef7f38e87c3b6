package resource;

public abstract class LogDispatcher {
    private static LogListener listener;

    public interface LogListener {
        void e(String str, String str2, Throwable th);
    }

    /**
     * Reads the field once. When no listener is set, the message is dropped.
     */
    public static void log(String str, String str2, Throwable th) {
        LogListener logListener = listener;
        if (logListener != null) {
            logListener.e(str, str2, th);
        }
    }

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }
}
