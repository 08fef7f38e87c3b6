package progress;

/**
 * Long parameters let pro and max go past the int range.
 */
public interface ProgressCallback {
    /**
     * 通知进度
     *
     * @param pro 当前进度
     * @param max 总进度
     */
    void onProgress(long pro, long max);
}
