/*
 * Callback receiving a string and boolean pair, or a failure message.
 */
package app.garlaria.callbacks;

public interface StringBoolCallback {
    void onFail(String message);

    void onResult(String value, boolean flag);
}
