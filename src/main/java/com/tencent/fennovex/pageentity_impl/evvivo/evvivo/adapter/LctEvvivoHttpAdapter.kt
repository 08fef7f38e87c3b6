/*
 * Handles page resource fetches and HTTP requests for Hippy pages. Fetches whose Content-Type
 * parameter is "image" are downloaded with Glide on an app coroutine, and the bytes or an error
 * are written into the holder. All other fetches go to the base adapter. Each HTTP request gets a
 * wrapping callback that reports failures, together with the network state, before passing them
 * on. Runnables given to execute run on a shared fixed-size pool.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.evvivo.adapter

import analytics.ReporterHub
import com.bumptech.glide.Glide
import com.cybelio.kmm.kreporter.KModule
import com.tencent.mtt.hippy.HippyResourceLoader
import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse
import com.tencent.vfs.ResourceDataHolder
import com.tencent.vfs.VfsManager
import app.common2.AppContext
import coroutine.AppCoroutineScope
import http.BaseHttpAdapter
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlinx.coroutines.launch
import app.lifecycle2.ActivityTracker2
import logging.LoggerFactory
import app.system.NetworkHelper

class LctEvvivoHttpAdapter : BaseHttpAdapter() {
    companion object {
        private val logger = LoggerFactory.create("LctEvvivoHttpAdapter")
    }

    // 网络请求专用线程池，线程数不少于 4
    private val threadCounter = AtomicInteger(0)
    private val executorService by lazy {
        // Pool size is the larger of 4 and 1.5 times the processor count, rounded down: 8 cores
        // give 12 threads, and 2 cores give 3, which is raised to 4.
        Executors.newFixedThreadPool(
            max(4, (Runtime.getRuntime().availableProcessors() * 1.5f).toInt()),
            { r: Runnable -> newThread(r) })
    }

    /**
     * Threads are named EvvivoHttp-0, EvvivoHttp-1 and so on, from one counter shared by the pool.
     */
    private fun newThread(r: Runnable): Thread {
        return Thread(r, "EvvivoHttp-" + threadCounter.getAndIncrement())
    }

    override fun execute(r: Runnable?) {
        executorService.execute(r)
    }

    override fun fetch(
        holder: ResourceDataHolder,
        vfsParams: HashMap<*, *>?,
        callback: VfsManager.ProcessorCallback
    ) {
        // The holder is tagged with this adapter's class name, whichever branch then handles the
        // fetch.
        holder.apply {
            processorTag = LctEvvivoHttpAdapter::class.java.name
        }
        // If requestParams is null or has no Content-Type, the comparison is not true, so the
        // fetch falls through to the base adapter.
        if (holder.requestParams?.containsKey("Content-Type") == true &&
            holder.requestParams["Content-Type"] == "image"
        ) {
            // 图片资源通过 Glide 下载后回填数据
            AppCoroutineScope.get().launch {
                // Runs inside a launched coroutine, so fetch returns before the download ends, and
                // the holder is filled in later; submit().get() blocks that coroutine's thread
                // until Glide finishes.
                try {
                    val target = Glide.with(AppContext.getApplication())
                        .n()
                        .load(holder.uri)
                        .submit().get()
                    // A missing downloaded file is treated as a remote failure with a fixed
                    // message instead of empty bytes.
                    if (target.exists()) {
                        holder.bytes = target.readBytes()
                        holder.resultCode =
                            HippyResourceLoader.FetchResultCode.OK.ordinal
                    } else {
                        holder.resultCode =
                            HippyResourceLoader.FetchResultCode.ERR_REMOTE_REQUEST_FAILED.ordinal
                        holder.errorMessage = "No such file or directory"
                    }
                    callback.onHandleCompleted()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception from loading or reading marks the fetch failed and still
                    // completes the callback, so the caller is not left waiting.
                    holder.resultCode =
                        HippyResourceLoader.FetchResultCode.ERR_REMOTE_REQUEST_FAILED.ordinal
                    holder.errorMessage = e.message
                    callback.onHandleCompleted()
                }
            }
        } else {
            super.fetch(holder, vfsParams, callback)
        }
    }

    override fun sendRequest(request: HippyHttpRequest, callback: HippyHttpAdapter.HttpTaskCallback) {
        super.sendRequest(request, ReportingTaskCallback(callback))
    }

    class ReportingTaskCallback(private val callback: HippyHttpAdapter.HttpTaskCallback) :
        HippyHttpAdapter.HttpTaskCallback {
        override fun onTaskFailed(request: HippyHttpRequest?, error: Throwable?) {
            val ctx = AppContext.getApplication()
            val (netOk, netDetail) = NetworkHelper.checkInternet(ctx)
            // The URL is encoded so it goes into the report as one encoded string; if the URL is
            // null or encoding throws, the value is null.
            val url = runCatching { request?.url?.let { URLEncoder.encode(it, "UTF-8") } }.getOrNull()
            val dimensions = mutableMapOf(
                "url" to url,
                "originErrMsg" to error?.message,
                "ext1" to netDetail,
                "fromBackground" to !ActivityTracker2.getInstance().foreground,
            )
            // Failures while the network check fails are reported as info, not errors, so offline
            // failures are kept apart from real request errors.
            if (!netOk) {
                dimensions["info"] = "network not available"
                ReporterHub.reportInfo(KModule.evvivo, "evvivoRequest", dimensions)
            } else {
                dimensions["info"] = "request fail"
                ReporterHub.reportError(KModule.evvivo, "evvivoRequest", dimensions)
            }
            logger.i("Response<<< Fail ${request?.url} ${dimensions}")
            // The original callback gets the same request and error after reporting, so callers
            // see the failure unchanged.
            callback.onTaskFailed(request, error)
        }

        override fun onTaskSuccess(request: HippyHttpRequest?, response: HippyHttpResponse?) {
            // Successes pass straight through with no report.
            callback.onTaskSuccess(request, response)
        }
    }
}
