/*
 * Contract for a flushable target taking tagged messages with a priority and optional throwable.
 */
package logging;

public interface LogAppender {
    void flushLog();

    void log(String tag, int priority, String msg, Throwable tr);
}
