/*
 * Owns one DownloadEngine and forwards downloads to it after a minimal URL check. DownloadListener
 * declares the callbacks the engine posts on the main thread.
 */
package com.tencent.fennovex.download_impl;

public class Downloader {
    private DownloadEngine engine;

    public Downloader() {
        engine = new DownloadEngine();
    }

    /**
     * 开始下载
     *
     * @param url 下载资源的URL地址
     * @param targetPathName 保存本地的路径
     * @param forceDownload 下载路径文件存在时是否强制删除本地文件，然后重新下载
     * @param partialDownload 是否按照断点方式下载，需要url的服务器支持断点下载功能
     * @param downloadListener 下载结果回调
     *
     * @return url有效时返回true
     */
    public boolean download(String url, String targetPathName, boolean forceDownload, boolean partialDownload, DownloadListener downloadListener) {
        if (url != null && url.length() >= 8) {
            engine.startDownload(url, targetPathName, forceDownload, partialDownload, downloadListener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callbacks come on the main thread: onStart, then onProgress while the length is known, then
     * onCompleted or onFailed. In onFailed, occuredStep carries the engine's error code and
     * httpStatusCode carries its -1, -2 or 0 marker.
     */
    public interface DownloadListener {

        void onStart(String url);

        void onProgress(int currentBytes, int totalBytes);

        void onReportInfo(String reportInfo);

        void onCompleted(String url, String path);

        void onFailed(String url, String path, int httpStatusCode, int occuredStep, String message);

    }

}
