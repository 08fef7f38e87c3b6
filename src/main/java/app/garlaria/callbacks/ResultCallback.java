/*
 * Callback signalling success with no data, or failure with a code and a message.
 */
package app.garlaria.callbacks;

public interface ResultCallback {
    void onFail(int code, String message);

    void onSuccess();
}
