/*
 * Callback whose one method, onRetry, takes no arguments.
 */
package app.garlaria.callbacks;

public interface RetryCallback {
    void onRetry();
}
