package app.system;

/**
 * One outcome of an asynchronous call: whether it succeeded, a code, a message and the data.
 */
public interface ResultCallback<T> {
    void onResult(boolean success, int code, String message, T data);
}
