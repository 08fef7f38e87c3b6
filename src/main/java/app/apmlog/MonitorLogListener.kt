package app.apmlog

import com.tencent.rmonitor.common.logger.LogState

/**
 * Receives the performance monitor's log lines (ApmMonitorTask hands one to its logger).
 */
interface MonitorLogListener {
    fun onLog(state: LogState, vararg args: String)
}
