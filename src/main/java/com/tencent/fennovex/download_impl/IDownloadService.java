/*
 * Download contract that extends ARouter's IProvider so callers can look up an implementation by
 * route; each variant takes url, target path, force and partial flags, and a listener.
 */
package com.tencent.fennovex.download_impl;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDownloadService extends IProvider {

    void download(String url, String path, boolean forceDownload, boolean partialDownload, Downloader.DownloadListener listener);

    void download(String url, String path, boolean forceDownload, boolean partialDownload, Callback callback, Downloader.DownloadListener listener);

    class Callback {

    }

}
