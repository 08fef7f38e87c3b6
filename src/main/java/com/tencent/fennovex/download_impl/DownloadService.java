/*
 * Handles download requests, registered with ARouter at /download/service/download, by creating a
 * new Downloader for each call, so no download state is shared between calls. Both download
 * overloads forward url, path, the force and partial flags and the listener unchanged, and
 * progress and results reach the caller through that listener.
 */
package com.tencent.fennovex.download_impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;

@Route(path = "/download/service/download")
public class DownloadService extends BaseService implements IDownloadService {

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void download(String url, String path, boolean forceDownload, boolean partialDownload, Callback callback, Downloader.DownloadListener listener) {
        // A fresh Downloader per request keeps concurrent downloads independent of each other.
        Downloader downloader = new Downloader();
        downloader.download(url, path, forceDownload, partialDownload, listener);
    }

    @Override
    public void download(String url, String path, boolean forceDownload, boolean partialDownload, Downloader.DownloadListener listener) {
        Downloader downloader = new Downloader();
        downloader.download(url, path, forceDownload, partialDownload, listener);
    }
}
