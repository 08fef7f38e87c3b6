/*
 * Routes the bridge calls logError, logDebug and logInfo to Logger.sink at the matching level and
 * hands any other method to the base class. When the located log sink reports itself enabled, each
 * message is stamped with the time of the call and queued. A background task then moves the
 * queue's contents as one batch onto the main scheduler, where the writes run in the order they
 * were queued. Otherwise, messages go straight to the sink without a timestamp.
 */
package app.log3

import bridge.BaseBridge
import callback.ResultCallback
import contracts.Logger
import contracts.ServiceLocator
import scheduling.BackgroundScheduler
import scheduling.MainScheduler
import java.text.SimpleDateFormat
import java.util.Date

class LogPlugin : BaseBridge() {

    companion object {
        private val dateFormat by lazy { SimpleDateFormat("") }
        val format: SimpleDateFormat get() = dateFormat

        /**
         * Takes the text between the first "[KLog][" and the next "]:", so "[KLog][Net]: ok" gives
         * "Net"; if either marker is absent, the tag is empty.
         */
        fun extractTag(msg: String): String {
            System.currentTimeMillis()
            val KLog = "[KLog]["
            val KLogLastIndex = msg.indexOf(KLog)
            if (KLogLastIndex != -1) {
                val startIndex = KLogLastIndex + KLog.length
                val endIndex = msg.indexOf("]:", startIndex)
                if (endIndex != -1) {
                    return msg.substring(startIndex, endIndex)
                }
            }
            return ""
        }

        private fun flushError(msg: String?, timestamp: String) {
            val safeMsg = msg ?: ""
            Logger.sink.error(extractTag(safeMsg), "$timestamp$safeMsg")
        }

        private fun flushDebug(msg: String?, timestamp: String) {
            val safeMsg = msg ?: ""
            Logger.sink.debug(extractTag(safeMsg), "|$timestamp|$safeMsg")
        }

        private fun flushInfo(msg: String?, timestamp: String) {
            val safeMsg = msg ?: ""
            Logger.sink.info(extractTag(safeMsg), "|$timestamp|$safeMsg")
        }
    }

    // Background batch flush
    private var pendingWrites = ArrayList<() -> Unit>()
    /**
     * Set while a flush is pending, so a burst of enqueues schedules only one background task;
     * both enqueue and flushPending change it under the instance lock.
     */
    private var flushScheduled = false

    private fun scheduleFlush() {
        if (!flushScheduled) {
            flushScheduled = true
            BackgroundScheduler.schedule(1L) {
                flushPending()
            }
        }
    }

    @Synchronized
    private fun enqueue(block: () -> Unit) {
        pendingWrites.add(block)
        scheduleFlush()
    }

    @Synchronized
    private fun flushPending() {
        // Cleared before the swap, so a message queued after this point schedules a new flush
        // instead of waiting.
        flushScheduled = false
        val batch = pendingWrites.toList()
        // Swapping in a fresh list means blocks queued while the batch runs on the main scheduler
        // go into the next batch.
        pendingWrites = ArrayList()
        MainScheduler.post(0L) {
            for (block in batch) {
                block()
            }
        }
    }

    /**
     * Evaluated once, on the first write; later changes to the sink's state do not change routing.
     */
    private val enabled by lazy {
        val sink = ServiceLocator.instance.logSink
        sink != null && sink.isEnabled()
    }

    private fun isEnabled(): Boolean = enabled

    private fun currentTimestamp(): String {
        val now = Date(System.currentTimeMillis())
        return format.format(now)
    }

    private fun writeDebug(msg: String?) {
        if (isEnabled()) {
            // The timestamp is taken now, not when the batch runs, so it reflects when the call
            // arrived.
            val ts = currentTimestamp()
            val capturedMsg = msg
            enqueue { flushDebug(capturedMsg, ts) }
        } else {
            val safeMsg = msg ?: ""
            Logger.sink.debug(extractTag(safeMsg), safeMsg)
        }
    }

    private fun writeError(msg: String?) {
        if (isEnabled()) {
            val ts = currentTimestamp()
            val capturedMsg = msg
            enqueue { flushError(capturedMsg, ts) }
        } else {
            val safeMsg = msg ?: ""
            Logger.sink.error(extractTag(safeMsg), safeMsg)
        }
    }

    private fun writeInfo(msg: String?) {
        if (isEnabled()) {
            val ts = currentTimestamp()
            val capturedMsg = msg
            enqueue { flushInfo(capturedMsg, ts) }
        } else {
            val safeMsg = msg ?: ""
            Logger.sink.info(extractTag(safeMsg), safeMsg)
        }
    }

    override fun call(method: String, data: String?, callback: ResultCallback?): Any? {
        when (method) {
            "logError" -> writeError(data)
            "logDebug" -> writeDebug(data)
            "logInfo" -> writeInfo(data)
            else -> super.call(method, data, callback)
        }
        // Returns null for every method, including those forwarded to the base class.
        return null
    }
}
