/*
 * Log output contract with an enabled check and debug, error and info methods.
 */
package contracts;

public interface LogSink {
    boolean isEnabled();

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);
}
