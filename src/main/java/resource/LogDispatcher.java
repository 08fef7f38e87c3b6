/*
 * Forwards error logs to a single static listener that can be replaced at any time.
 */
package resource;

public abstract class LogDispatcher {
    private static LogListener listener;

    public interface LogListener {
        void e(String tag, String msg, Throwable throwable);
    }

    /**
     * The field is read once into a local, so the null check and the call use the same listener.
     * With no listener set, the message is dropped.
     */
    public static void log(String tag, String msg, Throwable throwable) {
        LogListener logListener = listener;
        if (logListener != null) {
            logListener.e(tag, msg, throwable);
        }
    }

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }
}
