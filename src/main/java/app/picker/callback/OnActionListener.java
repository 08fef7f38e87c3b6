/*
 * Listener notified when an action starts, stops, or is reset.
 */
package app.picker.callback;

public interface OnActionListener {
    void onStartAction();
    void onStopAction();
    void onReset();
}
