/*
 * Callback that receives two strings together in a single call.
 */
package app.picker.callback;

public interface StringPairCallback {
    void onStringPair(String first, String second);
}
