/*
 * Logging contract in which every level call carries a tag and a feature; debug and error also
 * take an argument array, and error a Throwable.
 */
package app.log;

public interface Logger2 {
    void debug(String tag, String feature, String msg, Object[] args);
    void error(String tag, String feature, String msg, Object[] args, Throwable throwable);
    void info(String tag, String feature, String msg);
    boolean isLoggable(int priority);
    void print(String msg);
    void warn(String tag, String feature, String msg);
}
