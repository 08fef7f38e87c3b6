package contracts;

/**
 * Log target with debug, error and info calls and an enabled check.
 */
public interface LogSink {
    boolean isEnabled();

    void d(String str, String str2);

    void e(String str, String str2);

    void i(String str, String str2);
}
