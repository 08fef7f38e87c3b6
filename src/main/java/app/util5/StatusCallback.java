package app.util5;

/**
 * Single method, so callers may pass a lambda.
 */
public interface StatusCallback {
    /**
     * 状态回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onResult(int code, String message);
}
