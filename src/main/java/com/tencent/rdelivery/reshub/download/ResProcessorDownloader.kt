/*
 * Runs one download on behalf of a handler. The constructor picks a set of result codes by
 * download type. download() first checks free space and the target path, and on failure reports a
 * ClientConfig straight to the callback and stops. Otherwise it prepares the request and hands the
 * transfer to a background job that reports progress to the handler and maps completion into a
 * ClientConfig.
 */
package com.tencent.rdelivery.reshub.download

import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.rdelivery.reshub.util.ThreadUtil

import app.range.BaseHandler

import app.galderel.HttpRequest
import app.galderel.GaldeRelUtils

import result.ClientConfig
import result.ResultMapper

import fileutil.FileUtils

import task.ConsoleLogger

class ResProcessorDownloader(
    val processor: BaseHandler,
    private val downloadType: Int
) {
    private val noSpaceCode: Int
    private val invalidPathCode: Int
    private val downloadErrorCode: Int
    private val networkErrorCode: Int
    private val progressCode: Int

    /**
     * Types 1 and 2 get their own codes; any other value, 3 included, gets the 21xx set, so type 7
     * reports a full disk as 2104 and progress as 13.
     */
    init {
        when (downloadType) {
            1 -> {
                noSpaceCode = 2004
                invalidPathCode = 2005
                downloadErrorCode = 2001
                networkErrorCode = 2002
                progressCode = 6
            }

            2 -> {
                noSpaceCode = 5004
                invalidPathCode = 5005
                downloadErrorCode = 5001
                networkErrorCode = 5002
                progressCode = 3
            }

            else -> {
                noSpaceCode = 2104
                invalidPathCode = 2105
                downloadErrorCode = 2101
                networkErrorCode = 2102
                progressCode = 13
            }
        }
    }

    /**
     * For example, size 1000 with 20000 bytes free passes because 11240 <= 20000, while 5000 bytes
     * free fails.
     */
    private fun hasEnoughSpace(size: Long): Boolean {
        var freeSpace = -1L
        try {
            freeSpace = FileUtils.getFreeSpace(GaldeRelUtils.getApplication())
        } catch (ignored: Exception) {
        }
        // Unknown size or unknown free space counts as enough; otherwise keep a 10240-byte margin.
        return size <= 0 || freeSpace < 0 || size + 10240 <= freeSpace
    }

    private fun downloadWithCallback(
        request: HttpRequest,
        url: String,
        path: String,
        headers: Map<String, String>?,
        callback: (ClientConfig) -> Unit
    ) {
        val tag = request.getTag()
        val cb = object : IRDownload.IDownloadCallback {
            override fun onComplete(resultInfo: IRNetwork.ResultInfo) {
                // Uses this type's download and network error codes when building the config, then
                // hands it to the caller's callback.
                val config = ResultMapper.toClientConfig(
                    resultInfo,
                    downloadErrorCode,
                    networkErrorCode
                )
                callback(config)
            }

            override fun onProgress(current: Long, total: Long) {
                processor.reportProgress(progressCode, request, null, current, total)
            }
        }
        val byteRange = request.getByteRange()
        // The end of the byte range, or 0 when the request has none, is passed on as the expected
        // content length.
        val contentLength = byteRange?.end ?: 0L
        ConsoleLogger(tag).start(url, path, cb, contentLength, headers)
    }

    fun download(
        request: HttpRequest,
        url: String,
        path: String,
        currentSavePathSize: Long,
        headers: Map<String, String>?,
        onDownloadFinish: (ClientConfig) -> Unit
    ) {
        // Both early exits call onDownloadFinish on the caller's thread and start no transfer.
        if (!hasEnoughSpace(currentSavePathSize)) {
            onDownloadFinish(ClientConfig().apply { code = noSpaceCode })
            return
        }
        val error = FileUtils.validatePath(path)
        if (error != null) {
            onDownloadFinish(ClientConfig().apply {
                code = invalidPathCode
                this.error = error
            })
            return
        }
        // Only types 1 to 3 prepare the request with the current save-path size; other types go on
        // unprepared.
        when (downloadType) {
            1 -> request.prepareForType1(currentSavePathSize)
            2 -> request.prepareForType2(currentSavePathSize)
            3 -> request.prepareForType3(currentSavePathSize)
        }
        ThreadUtil.run("Download", request.getTaskId(), {
            // markStarted runs inside the job, just before the transfer starts, not when
            // download() is called.
            request.markStarted()
            downloadWithCallback(request, url, path, headers, onDownloadFinish)
        })
    }
}
