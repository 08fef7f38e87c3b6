/*
 * Receives a result code, a message and the fromDB flag.
 */
package progress;

public interface ResultCallback {
    void onResult(int code, String message, boolean fromDB);
}
