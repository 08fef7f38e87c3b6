/*
 * Callback pair that marks the start and end of work.
 */
package app.picker.callback;

public interface StartEndCallback {
    void onStart();
    void onEnd();
}
