package app.display;

/**
 * Callback receiving a numeric status code and a message.
 */
public interface CodeCallback {
    /**
     * @param code    status code
     * @param message 返回信息
     */
    void onResult(int code, String message);
}
