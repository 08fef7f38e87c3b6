package com.tencent.upgrade.callback;

/**
 * 下载进度的加载监听
 */
public interface DownloadListener {
    /**
     * 下载进度变化时触发
     */
    void onProgress(float progress);

    /**
     * 下载完成时触发
     */
    void onComplete(String localFilePath);

    /**
     * 下载失败时触发
     */
    void onError(Exception ex);

}
