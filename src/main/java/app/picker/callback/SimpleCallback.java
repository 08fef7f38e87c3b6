/*
 * Single-method callback signalled on completion, carrying no data at all.
 */
package app.picker.callback;

public interface SimpleCallback {
    void onComplete();
}
