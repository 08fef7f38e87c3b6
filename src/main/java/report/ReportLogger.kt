package report

import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule
import logging.Logger3

/**
 * Module-tagged report lines: each is written to the log and handed to the report channel
 * (errors to the error channel, the rest to the info channel).
 */
object ReportLogger {

    @JvmStatic
    fun log(module: KModule, business: String, info: Any?) = info(module, business, info)

    @JvmStatic
    fun info(module: KModule, business: String, info: Any?) {
        Logger3.info("[$module] $business: $info")
        ReporterHub.reportInfo(module, business, info ?: "")
    }

    @JvmStatic
    fun warn(module: KModule, business: String, info: Any?) {
        Logger3.warn("[$module] $business: $info")
        ReporterHub.reportInfo(module, business, info ?: "")
    }

    @JvmStatic
    fun error(module: KModule, business: String, info: Any?) {
        Logger3.error("[$module] $business: $info")
        ReporterHub.reportError(module, business, info ?: "")
    }

    @JvmStatic
    fun report(module: KModule, business: String, info: Any?) = info(module, business, info)

    @JvmStatic
    fun report(module: String, business: String, info: Any?) {
        Logger3.info("[$module] $business: $info")
        ReporterHub.dispatchInfo(module, business, info ?: "")
    }

    @JvmStatic
    fun reportEvent(module: KModule, business: String, info: Any?) = info(module, business, info)
}
