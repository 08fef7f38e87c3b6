/*
 * Receives progress, error, state, completion and two-integer update notifications.
 */
package callback;

public interface StatusCallback {

    void onProgress(int progress);

    void onError(int error, String errorMsg);

    void onState(int state);

    void onComplete();

    void onUpdate(int arg1, int arg2);

}
