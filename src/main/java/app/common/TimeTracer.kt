/*
 * Measures startup timing. init records one start time for the main process, and report sends each
 * stage to ReporterHub under "performance" with the milliseconds elapsed since then. Events
 * reported before the terms are confirmed are queued. Once confirmed, the queued events are sent
 * in order ahead of the current one.
 */
package app.common

import analytics.ReporterHub
import app.attrs2.TermConfirmManager
import app.common2.AppContext
import app.runtime.ProcessHelper
import logging.LoggerFactory
import java.util.concurrent.ConcurrentLinkedQueue

abstract class TimeTracer {

    companion object {
        val logger = LoggerFactory.getLogger("TimeTracer")

        @Volatile
        private var startTime: Long = 0

        fun init() {
            if (!AppContext.isMainProcess()) {
                logger.d("subProcess, return")
                return
            }

            // A second init keeps the first start time, so elapsed values always measure from the
            // earliest call.
            if (startTime > 0) {
                logger.d("already init, return")
                return
            }

            startTime = System.currentTimeMillis()
            logger.d("init")
        }
    }

    /**
     * Each subclass instance has its own queue, so only that instance's cached events are flushed.
     */
    private val eventQueue = ConcurrentLinkedQueue<StageEvent>()

    /**
     * Read once, when the instance is constructed.
     */
    private val sessionFlag = ProcessHelper.isFirstOpen();

    open fun report(stage: String, path: String?, params: Map<String, Any?>? = null) {
        if (!AppContext.isMainProcess()) {
            logger.d("subProcess, return")
            return
        }

        // Before init, the event is dropped rather than queued.
        if (startTime == 0L) {
            logger.d("not init, return")

            return
        }

        val reportParams = mutableMapOf<String, Any?>()
        reportParams["path"] = path
        // 当前时间与 init 时间之差
        reportParams["firstScreenTiming"] = System.currentTimeMillis() - startTime
        reportParams["ext1"] = sessionFlag

        // putAll runs last, so caller params can override path, firstScreenTiming and ext1.
        if (params != null) {
            reportParams.putAll(params)
        }

        if (!TermConfirmManager.isConfirmed()) {
            logger.d("term is not confirmed, cache>>> [$stage] with: $reportParams")
            // The cached firstScreenTiming keeps the time of the original call, not the time it is
            // finally sent.
            eventQueue.add(StageEvent(stage, reportParams))
            return
        }

        // poll may return null if another thread empties the queue between the check and the poll,
        // hence the null test.
        while (eventQueue.isNotEmpty()) {
            val event = eventQueue.poll()
            if (event != null) {
                logger.d("report>>> [${event.stage}] with: ${event.params}")
                ReporterHub.dispatchInfo("performance", event.stage, event.params)
            }
        }

        logger.d("report>>> [$stage] with: $reportParams")
        ReporterHub.dispatchInfo("performance", stage, reportParams)
    }
}
