/*
 * Downloads a URL to a local file with OkHttp, writing into a sibling ".tmp" file and moving it
 * onto the target path once the byte count checks out. startDownload posts a start event and
 * checks the client's dispatcher for a call already queued or running for the same URL. It then
 * handles an existing target, optionally resumes from the temp file with a Range header, and
 * streams the body on OkHttp's callback thread. Every event is posted to the main looper and
 * reaches both the caller's listener and any listeners parked under the URL in a static map;
 * completion and failure clear that map entry.
 */
package com.tencent.fennovex.download_impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.fennovex.report.OkHttpHelper;

import io.files.FileUtils;

import log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public class DownloadEngine {
    /**
     * A copy of the shared client with 30-second connect, read and write timeouts and retry on
     * connection failure.
     */
    private final OkHttpClient client;
    /**
     * Static, so one map serves every engine instance; all access synchronizes on the map itself.
     * Holds listeners that joined a download already in flight, keyed by URL.
     */
    private static final HashMap<String, List<Downloader.DownloadListener>> listenersByUrl = new HashMap<>();
    /**
     * Bound to the main looper, so every listener callback runs on the main thread in the order
     * the publish methods posted it.
     */
    private Handler handler;

    public DownloadEngine() {
        // Every engine builds from the one ClientHolder client, and OkHttp's newBuilder keeps that
        // client's dispatcher, so isTaskRunning also sees calls started by other engines.
        client = ClientHolder.getInstance().getClient().newBuilder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Copies srcFile onto destFile through FileChannel transfers. It reports the outcome as a
     * boolean instead of throwing, and a length mismatch after the copy counts as failure.
     */
    private static boolean copyFile(File srcFile, File destFile, boolean preserveFileDate) {
        // FileOutputStream cannot open a directory, so an existing directory is rejected before
        // anything is opened.
        if (destFile.exists() && destFile.isDirectory()) {
            Logger.error("Destination '" + destFile + "' exists but is a directory");
            return false;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            // Opening the output creates or truncates destFile before any byte is copied, so a
            // failed copy can leave a partial file behind.
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count;
            // 按2MB分块拷贝，拷贝不到数据时结束
            while (pos < size) {
                // Chunks are capped at 2 MB, so a 5 MB file goes across as 2 MB, 2 MB, then 1 MB.
                count = Math.min(size - pos, 2 * 1024 * 1024L);
                long transferred = output.transferFrom(input, pos, count);
                // A zero-byte transfer ends the loop early; the length check after the finally
                // block then rejects the short copy.
                if (transferred == 0) {
                    break;
                }
                pos += transferred;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Channels and streams are closed on every path, including the early return from the
            // catch.
            FileUtils.closeQuietly(input);
            FileUtils.closeQuietly(output);
            FileUtils.closeQuietly(fis);
            FileUtils.closeQuietly(fos);
        }

        if (srcFile.length() != destFile.length()) {
            Logger.error("Failed to copy full contents from '" + srcFile + "' to '" + destFile
                    + "' Expected length: " + srcFile.length() + " Actual: " + destFile.length());
            return false;
        }
        if (preserveFileDate) {
            // The result of setLastModified is ignored, so the copy still reports success if the
            // date cannot be set.
            destFile.setLastModified(srcFile.lastModified());
        }
        return true;
    }

    /**
     * Moves by rename when possible, otherwise by copying and then deleting the source. Every
     * validation failure returns false with a log line rather than throwing.
     */
    public static boolean moveFile(File srcFile, File destFile) throws IOException {
        if (srcFile == null) {
            Logger.error("Source must not be null");
            return false;
        }
        if (destFile == null) {
            Logger.error("Destination must not be null");
            return false;
        }
        if (srcFile.exists() == false) {
            Logger.error("Source '" + srcFile + "' does not exist");
            return false;
        }
        if (srcFile.isDirectory()) {
            Logger.error("Source '" + srcFile + "' is a directory");
            return false;
        }
        // An existing destination is deleted first so the rename can replace it; if the delete
        // fails, the move stops here.
        if (destFile.exists()) {
            if (!destFile.delete()) {
                Logger.error("Destination '" + destFile + "' already exists");
                return false;
            }
        }
        if (destFile.isDirectory()) {
            Logger.error("Destination '" + destFile + "' is a directory");
            return false;
        }

        // File.renameTo can fail, for example across file systems; the copy path below covers that
        // case.
        if (srcFile.renameTo(destFile)) {
            Logger.info("rename success." + "src:" + srcFile.getAbsolutePath() + ", dest:" + destFile.getAbsolutePath());
            return true;
        } else {
            Logger.info("rename failed." + "src:" + srcFile.getAbsolutePath() + ", dest:" + destFile.getAbsolutePath());
        }

        // Passing true keeps the source's modification time on the copy.
        if (copyFile(srcFile, destFile, true)) {
            Logger.info("copy file success." + "src:" + srcFile.getAbsolutePath() + ", dest:" + destFile.getAbsolutePath());
        } else {
            Logger.error("copy file failed." + "src:" + srcFile.getAbsolutePath() + ", dest:" + destFile.getAbsolutePath());
            return false;
        }

        // A source left behind after a successful copy is only logged; the move still returns
        // true.
        if (srcFile.delete() == false) {
            Logger.info("Failed to delete original file '" + srcFile +
                    "' after copy to '" + destFile + "'");
        }
        return true;
    }

    /**
     * Last step of every successful body read. It moves the temp file onto the target and reports
     * completion, or reports failure code 1005 with httpCode 0 when moveFile returns false. The
     * size and flag arguments only feed the failure log. Anything thrown here propagates to the
     * catch in onResponse, which reports code 2000.
     */
    private void finishDownload(File downloadTempFile, File targetFile,
                                long downloadedSize, long totalSize,
                                String url, String targetPathName, boolean partialDownload,
                                boolean forceDownload,
                                Downloader.DownloadListener listener) throws Exception {
        // 重命名下载文件
        if (moveFile(downloadTempFile, targetFile)) {
            // 回调下载完成
            publishCompleted(listener, url, targetPathName);
        } else {
            Logger.error("rename failed:" + targetPathName
                    + ", targetFile:" + targetFile.exists() + ", name:" + targetFile.getAbsoluteFile()
                    + ", tempFile:" + downloadTempFile.exists() + ", name:" + downloadTempFile.getAbsoluteFile()
                    + ", partialDownload:" + partialDownload
                    + ", forceDownload:" + forceDownload
                    + ", downloadedSize:" + downloadedSize
                    + ", totalSize:" + totalSize
            );
            publishFailed(listener, url, targetPathName, 0, 1005, "renameDownloadedFile fail");
        }
    }

    /**
     * Compares the tag with the request tags of calls the dispatcher holds as queued or running.
     * startDownload tags each request with its URL, so this serves as a per-URL busy check. A null
     * or empty tag never matches.
     */
    boolean isTaskRunning(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point for one download. Possible outcomes: join an in-flight call for the same URL,
     * complete at once when the target exists and forceDownload is false, fail with 1008 when
     * OkHttp rejects the URL, or enqueue an async request whose callback writes the temp file.
     * onStart is posted first on every path, including the early returns.
     */
    public void startDownload(final String url,
                         final String targetPathName,
                         final boolean forceDownload,
                         final boolean partialDownload,
                         final Downloader.DownloadListener listener) {
        // 回调Start
        publishStart(listener, url);
        Logger.info(" downloadFile  url: " + url + " targetPathName：" + targetPathName);
        // 检查是否存在相同的下载
        if (isTaskRunning(url)) {
            Logger.info("task already exist, url:" + url);
            // The running task reports its progress and its end to this listener too.
            if (listener != null) {
                // This is the same lock the publish runnables take, so a listener is never added
                // while a list is being iterated.
                synchronized (listenersByUrl) {
                    List<Downloader.DownloadListener> listeners = findListeners(url);
                    if (listeners == null) {
                        listeners = new ArrayList<>();
                        listenersByUrl.put(url, listeners);
                    }
                    listeners.add(listener);
                }
            }
            // Returns without a request; a parked listener learns the result only through the
            // running call's later events.
            return;
        }
        File targetFile = new File(targetPathName);
        // 检查目标文件是否已经存在
        if (targetFile.exists()) {
            if (forceDownload == false) {
                // 回调下载完成
                publishCompleted(listener, url, targetPathName);
                return;
            }

            // 强制下载的情况直接删除
            if (!targetFile.delete()) {
                Logger.info("failed to delete target file");
            }
        } else {
            // 创建目标文件夹
            String dstTargetPath = FileUtils.getParentDir(targetFile.getAbsolutePath());
            // The parent directory is created only when the target is absent, since an existing
            // target already has one.
            FileUtils.ensureDir(dstTargetPath);
        }
        final Request.Builder requestBuilder;
        try {
            // The URL doubles as the request tag that isTaskRunning matches. Request.Builder.url
            // throws IllegalArgumentException for a string it cannot parse as an HTTP or HTTPS
            // URL, and that is reported with httpCode -1 and code 1008.
            requestBuilder = new Request.Builder().url(url).tag(url);
        } catch (Exception e) {
            publishFailed(listener, url, targetPathName, -1, 1008, e.toString());
            return;
        }

        // 从上次断点中读取偏移量
        long downloadedSize = 0;
        // The temp file sits next to the target with a ".tmp" suffix, so a.zip downloads into
        // a.zip.tmp.
        final File downloadTempFile = new File(targetPathName + ".tmp");
        if (downloadTempFile.exists()) {
            if (partialDownload) {
                // 断点下载从上次断点开始
                requestBuilder.addHeader("Range", "bytes=" + downloadTempFile.length() + "-");
                downloadedSize = downloadTempFile.length();
            } else {
                // 不需要断点下载，删除原有临时文件重新开始下载
                if (!downloadTempFile.delete()) {
                    Logger.info("delete temp file failed");
                }
            }
        }
        final Request request = requestBuilder.build();
        // Snapshot of the resume offset at request time. Only the finally block in onResponse
        // reads it, to tell that a resume was asked for.
        final long originalDownloadedSize = downloadedSize;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures such as timeouts or refused connections arrive here and
                // are reported with httpCode -1 and errCode 0.
                Logger.info("onFailure, msg:" + e);
                String exceptionDetail = e.toString();
                publishFailed(listener, url, targetPathName, -1, 0, exceptionDetail);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Declared outside the try so that the catch can close it when writing fails
                // midway.
                Sink resultSink = null;
                try {
                    // 判断请求结果
                    if (!response.isSuccessful()) {
                        Logger.error("resp not successful, statusCode:" + response.code() + ", message:" + response.message());
                        String message = response.toString();
                        publishFailed(listener, url, targetPathName, 0, 1000, message);
                        return;
                    }
                    Headers headers = response.headers();
                    int count = headers.size();
                    boolean isTransferChunked = false;
                    // With chunked transfer encoding the length stays unknown (-1), which turns
                    // off progress events and the exact-size checks below.
                    for (int i = 0; i < count; ++i) {
                        String headerName = headers.name(i);
                        if ("Transfer-Encoding".equalsIgnoreCase(headerName)) {
                            String headerValue = headers.value(i);
                            if ("chunked".equalsIgnoreCase(headerValue)) {
                                isTransferChunked = true;
                            }
                        }
                    }
                    // 检查body是否存在
                    final ResponseBody body = response.body();
                    if (body == null) {
                        Logger.error("null body");
                        // A missing body is the only case reported with httpCode -2.
                        publishFailed(listener, url, targetPathName, -2, 1004, "null body");
                        return;
                    }
                    // 检查body的长度
                    long contentLength = -1;
                    if (!isTransferChunked) {
                        // OkHttp also returns -1 here when the server sends no Content-Length.
                        contentLength = body.contentLength();
                    }
                    Logger.info("content-length:" + contentLength + ", TransferChunked:" + isTransferChunked);

                    // 检查临时保存文件是否存在，如果存在则准备断点下载
                    long downloadedSize;
                    // Resumes only when the temp file still exists at response time and the server
                    // answered 206. Otherwise it writes from offset 0.
                    if (partialDownload && downloadTempFile.exists() && response.code() == HttpURLConnection.HTTP_PARTIAL) {
                        // 从上次断点开始下载
                        downloadedSize = downloadTempFile.length();
                        // Appending keeps the bytes already on disk, and downloadedSize starts at
                        // their count so progress and totalSize include them.
                        resultSink = Okio.appendingSink(downloadTempFile);
                    } else {
                        // 检查文件是否能创建
                        if (downloadTempFile.exists() || downloadTempFile.createNewFile()) {
                            Logger.info("downloadTempFile exist :" + downloadTempFile.exists());
                            resultSink = Okio.sink(downloadTempFile);
                            downloadedSize = 0;
                        } else {
                            Logger.error("createNewFile false");
                            publishFailed(listener, url, targetPathName, 0, 1006, "createNewFile false");
                            return;
                        }
                    }
                    // The resume offset plus the announced body length: 1000 bytes on disk plus a
                    // 4000-byte 206 body gives 5000. With an unknown length, it equals the
                    // starting offset.
                    long totalSize = downloadedSize + (contentLength == -1 ? 0 : contentLength);
                    // 读取数据,根据写入位置是否断点重新下载
                    BufferedSource source = body.source();
                    BufferedSink sink = Okio.buffer(resultSink);
                    // 循环下载body
                    while (true) {
                        // Reads at most 2048 bytes straight into the sink's buffer; -1 means the
                        // body has ended.
                        long bytesRead = source.read(sink.getBuffer(), 2048);
                        // 读取数据完毕
                        if (bytesRead == -1L) {
                            sink.flush();
                            FileUtils.closeQuietly(sink);
                            FileUtils.closeQuietly(source);
                            // 检查文件大小
                            if (contentLength == -1 || downloadedSize == totalSize) {
                                finishDownload(downloadTempFile, targetFile, downloadedSize,
                                        totalSize, url, targetPathName, partialDownload,
                                        forceDownload, listener);
                            } else {
                                publishFailed(listener, url, targetPathName, 0, 1002, "file size error");
                            }
                            break;
                        }
                        // 写到文件
                        sink.emitCompleteSegments();
                        downloadedSize += bytesRead;
                        // 通知进度
                        if (contentLength != -1) {
                            // Progress is published once per read, so a 4000-byte body yields
                            // about two events.
                            publishProgress(listener, url, downloadedSize, totalSize);
                            // Stops as soon as the known length is reached, without waiting for a
                            // -1 read; receiving more bytes than expected ends in code 1002.
                            if (downloadedSize >= totalSize) {
                                Logger.info("downloadedSize:" + downloadedSize + ", totalSize:" + totalSize);
                                // Completed
                                sink.flush();
                                FileUtils.closeQuietly(sink);
                                FileUtils.closeQuietly(source);
                                // 检查文件大小
                                if (downloadedSize == totalSize) {
                                    finishDownload(downloadTempFile, targetFile, downloadedSize,
                                            totalSize, url, targetPathName, partialDownload,
                                            forceDownload, listener);
                                } else {
                                    publishFailed(listener, url, targetPathName, 0, 1002, "file size error");
                                }
                                break;
                            }
                        }

                        // exhausted() blocks until more data arrives or the body ends. A true
                        // result finishes here instead of on a -1 read in the next pass.
                        if(source.exhausted()){
                            Logger.info("source exhuaseted, downloadedSize:" + downloadedSize);
                            // Completed
                            sink.flush();
                            FileUtils.closeQuietly(sink);
                            FileUtils.closeQuietly(source);
                            if (contentLength != -1) {
                                // 检查文件大小
                                if (downloadedSize == totalSize) {
                                    finishDownload(downloadTempFile, targetFile, downloadedSize,
                                            totalSize, url, targetPathName, partialDownload,
                                            forceDownload, listener);
                                } else {
                                    publishFailed(listener, url, targetPathName, 0, 1002, "file size error");
                                }
                            } else {
                                // 重命名下载文件
                                finishDownload(downloadTempFile, targetFile, downloadedSize,
                                        totalSize, url, targetPathName, partialDownload,
                                        forceDownload, listener);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while streaming, including one from finishDownload, is
                    // reported with httpCode 0 and code 2000. The temp file is left in place, so a
                    // later partialDownload request resumes from its length.
                    Logger.error("url:" + url + ", msg:" + e);
                    FileUtils.closeQuietly(resultSink);
                    String exceptionDetail = e.toString();
                    publishFailed(listener, url, targetPathName, 0, 2000, exceptionDetail);
                }finally {
                    Logger.info("finally block");

                    // Runs after every outcome above, including the early returns. It fires only
                    // when a resume offset was sent and code() is 200. For example, a 1000-byte
                    // offset reports "200_1000".
                    if (response.code() == HttpURLConnection.HTTP_OK && originalDownloadedSize > 0) {
                        String message = response.code() + "_" + String.valueOf(originalDownloadedSize);
                        publishReportInfo(listener, url, message);
                    }
                    // OkHttp's Response.close throws IllegalStateException when there is no body,
                    // which is why the check comes first.
                    if (response.body() != null) {
                        response.close();
                    }
                }
            }
        });

    }

    /**
     * Notifies the direct listener first, then every listener registered for the URL, which are
     * then dropped. The registered list is read under the listenersByUrl lock.
     */
    void publishCompleted(final Downloader.DownloadListener listener, final String url, final String path) {
        Logger.info("publishDownloadCompleted url:" + url + ", path:" + path);
        // The direct listener and the parked listeners are notified in one runnable, so they all
        // see completion in the same main-thread turn.
        handler.post(
                new Runnable() {
                    @Override public void run() {
                        if (listener != null) {
                            listener.onCompleted(url, path);
                        }
                        synchronized (listenersByUrl) {
                            List<Downloader.DownloadListener> listeners = findListeners(url);
                            if (listeners != null) {
                                for (Downloader.DownloadListener l : listeners) {
                                    l.onCompleted(url, path);
                                }
                            }
                            // The entry is removed even when no list existed, so a later join for
                            // the same URL starts a fresh list.
                            listenersByUrl.remove(url);
                        }
                    }
                }
        );
    }

    /**
     * A non-terminal event: parked listeners are notified, but the list is kept for later events.
     */
    void publishProgress(final Downloader.DownloadListener listener, final String url, final long progress,
                         final long total) {
        handler.post(
                new Runnable() {
                    @Override public void run() {
                        if (listener != null) {
                            listener.onProgress((int) progress, (int) total);
                        }
                        synchronized (listenersByUrl) {
                            List<Downloader.DownloadListener> listeners = findListeners(url);
                            if (listeners != null) {
                                for (Downloader.DownloadListener l : listeners) {
                                    l.onProgress((int) progress, (int) total);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Terminal like publishCompleted: it notifies the direct listener, then the parked ones, then
     * drops the URL entry. httpCode is -1 for URL or network errors, -2 for a missing body and 0
     * otherwise. errCode names the failing step, for example 1002 for a size mismatch, 1005 for a
     * failed move, 1006 for a temp file that can't be created and 2000 for an exception.
     */
    void publishFailed(final Downloader.DownloadListener listener, final String url, final String path,
                       final int httpCode, final int errCode, final String errString) {
        Logger.info(
                "publishDownloadFailed url:" + url + ", path:" + path + ", error:" + httpCode + ", downloadError:"
                        + errCode
        );
        handler
                .post(
                        new Runnable() {
                            @Override public void run() {
                                if (listener != null) {
                                    listener.onFailed(url, path, httpCode, errCode, errString);
                                }
                                synchronized (listenersByUrl) {
                                    List<Downloader.DownloadListener> listeners = findListeners(url);
                                    if (listeners != null) {
                                        for (Downloader.DownloadListener l : listeners) {
                                            l.onFailed(url, path, httpCode, errCode, errString);
                                        }
                                    }
                                    listenersByUrl.remove(url);
                                }
                            }
                        }
                );
    }

    /**
     * Posted from the finally block after the terminal event has already gone to the same handler.
     * Listeners parked before that event are therefore dropped by the time this runs.
     */
    void publishReportInfo(final Downloader.DownloadListener listener, final String url, final String info) {
        Logger.info("publishDownloadReportInfo url:" + url);
        handler
                .post(
                        new Runnable() {
                            @Override public void run() {
                                if (listener != null) {
                                    listener.onReportInfo(info);
                                }
                                synchronized (listenersByUrl) {
                                    List<Downloader.DownloadListener> listeners = findListeners(url);
                                    if (listeners != null) {
                                        for (Downloader.DownloadListener l : listeners) {
                                            l.onReportInfo(info);
                                        }
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Every caller holds the listenersByUrl lock because HashMap is not thread-safe; a null URL
     * yields null without a lookup.
     */
    private List<Downloader.DownloadListener> findListeners(String url) {
        if (url != null) {
            return listenersByUrl.get(url);
        } else {
            return null;
        }
    }

    /**
     * startDownload posts this before any early return, so on the main thread onStart comes before
     * every other event of that call.
     */
    void publishStart(final Downloader.DownloadListener listener, final String url) {
        Logger.info("publishDownloadStart url:" + url);
        handler
                .post(
                        new Runnable() {
                            @Override public void run() {
                                if (listener != null) {
                                    listener.onStart(url);
                                }
                                synchronized (listenersByUrl) {
                                    List<Downloader.DownloadListener> listeners = findListeners(url);
                                    if (listeners != null) {
                                        for (Downloader.DownloadListener l : listeners) {
                                            l.onStart(url);
                                        }
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Lazy-holder singleton: InstanceHolder is initialized on the first getInstance call, so class
     * initialization runs OkHttpHelper.getClient exactly once, even with concurrent callers.
     */
    private static class ClientHolder {
        OkHttpClient client;

        private ClientHolder() {
            client = OkHttpHelper.getClient();
        }

        public static ClientHolder getInstance() {
            return InstanceHolder.getInstance();
        }

        private static class InstanceHolder {
            private static ClientHolder instance = new ClientHolder();

            static ClientHolder getInstance() {
                return instance;
            }
        }

        private OkHttpClient getClient() {
            return client;
        }
    }
}
