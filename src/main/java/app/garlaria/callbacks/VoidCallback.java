/*
 * Callback with one completion method that takes no arguments.
 */
package app.garlaria.callbacks;

public interface VoidCallback {
    void onDone();
}
