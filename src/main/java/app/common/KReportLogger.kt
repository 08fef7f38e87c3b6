/*
 * Wraps ReporterHub so callers pass only the message text; every call is reported under the module
 * and business fixed at construction.
 */
package app.common

import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule

/**
 * kmm 侧日志上报
 * @param defaultTag 默认与 business 相同
 */
class KReportLogger(private val module: KModule, private val business: String,
                    private val defaultTag: String = business, private val enabled: Boolean = true) {


    fun logError(info: String) {
        ReporterHub.reportError(module, business, info)
    }

    fun logInfo(info: String) {
        ReporterHub.reportInfo(module, business, info)
    }

}
