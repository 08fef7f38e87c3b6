/*
 * Callback that receives one untyped value in a single call.
 */
package app.picker.callback;

public interface ValueCallback2 {
    void onValue(Object value);
}
