/*
 * Batches upload requests in memory and releases them as one list once enough have built up or a
 * self-log arrives. process first sets aside entries at SELF_LOG_LEVEL. If none were present and
 * the cache would stay under MAX_CACHE_SIZE, the batch is sorted by upload strategy: strategy 2 is
 * cached, 1 passes on at once, 0 is dropped, and a 5-second timer starts. Otherwise the timer is
 * cancelled, new strategy 1 and 2 entries plus the whole cache go downstream, and the cache is
 * emptied.
 */
package com.tencent.aegis.core.proxy

import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.IUploadInterceptor
import com.tencent.aegis.core.debugLogcat
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

internal class CacheInterceptor constructor(private val aegisConfig: AegisConfig) :
    IUploadInterceptor<UploadLogRequest> {
    private val cachedRequestList = CopyOnWriteArrayList<UploadLogRequest>()
    private var timer: Timer? = null
    private var isTimerRunning = false

    companion object {
        private const val TIMER_DURATION = 5000L
        private const val MAX_CACHE_SIZE = 10
        private const val SELF_LOG_LEVEL = 101
        private const val TAG = "CacheInterceptor"
    }

    private fun processCacheRequest(filteredRequestList: List<UploadLogRequest>): List<UploadLogRequest> {
        val dropRequestList = filteredRequestList.filter { it.getUploadStrategy(aegisConfig.logConfig) == 0 }
        val cachedRequestList = filteredRequestList.filter { it.getUploadStrategy(aegisConfig.logConfig) == 2 }
        val nextRequestList = filteredRequestList.filter { it.getUploadStrategy(aegisConfig.logConfig) == 1 }
        this.cachedRequestList.addAll(cachedRequestList)
        startTimerIfNeed()
        return nextRequestList
    }

    private fun startTimerIfNeed() {
        if (isTimerRunning) {
            debugLogcat.d(TAG, "request timer is running")
            return
        }
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // When the delay ends, the task passes a SELF_LOG_LEVEL message to
                    // Aegis.reEntry and clears the flag, so a later cached batch can start a new
                    // timer.
                    Aegis.reEntry(
                        "cache timer done,cur cache size:${cachedRequestList.size}",
                        SELF_LOG_LEVEL
                    )
                    isTimerRunning = false
                }
            }, TIMER_DURATION)
        }
        isTimerRunning = true
        debugLogcat.d(TAG, "request timer start to run")
    }

    private fun cancelTimerIfNeed() {
        if (isTimerRunning) {
            try {
                timer?.cancel()
            } catch (throwable: IllegalStateException) {
                debugLogcat.e(TAG, throwable.toString())
            }
            isTimerRunning = false
        }
    }

    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {
        val isSelfLog = requestList.any { it.logLevel == SELF_LOG_LEVEL }
        val filteredRequestList = requestList.filter { it.logLevel != SELF_LOG_LEVEL }
        // The sum counts every non-self entry, including ones that will be dropped or passed on.
        // With 7 cached and a batch of 3, the sum 10 is not below 10, so everything flushes; a
        // batch of 2 gives 9, and that batch is sorted and cached instead.
        if (!isSelfLog && cachedRequestList.size + filteredRequestList.size < MAX_CACHE_SIZE) {
            return processCacheRequest(filteredRequestList)
        }
        cancelTimerIfNeed()
        debugLogcat.d(TAG, "request list size > $MAX_CACHE_SIZE,so go next.")
        // On flush, new requests with strategy 1 or 2 come first, followed by all
        // cached ones.
        val nextRequeueList = ArrayList<UploadLogRequest>().apply {
            addAll(filteredRequestList.filter { it.getUploadStrategy(aegisConfig.logConfig) in 1..2 })
            addAll(cachedRequestList)
        }
        cachedRequestList.clear()
        return nextRequeueList
    }
}
