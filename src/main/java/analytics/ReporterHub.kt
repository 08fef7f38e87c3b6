/*
 * Entry point for module reports: report and reportInfo go to dispatchInfo, and reportError goes
 * to dispatchError. Until setReporter supplies an AegisReporter, each call is queued by level. The
 * first call after that sends its level's queue in order, empties it, and then sends the new
 * report.
 */
package analytics

import com.cybelio.kmm.kreporter.KModule

object ReporterHub {

    @JvmStatic
    fun reportInfo(module: KModule, business: String, info: Any) = dispatchInfo(module.name, business, info)

    @JvmStatic
    fun report(module: KModule, business: String, info: Any) = reportInfo(module, business, info)

    @JvmStatic
    fun reportError(module: KModule, business: String, info: Any) = dispatchError(module.name, business, info)

    /**
     * Each entry holds module name, business and info, in the order received.
     */
    private val infoQueue = mutableListOf<Triple<String, String, Any>>()

    private val errorQueue = mutableListOf<Triple<String, String, Any>>()

    // 注入外部上报支持
    private var aegisReporter: AegisReporter? = null


    @JvmStatic
    fun dispatchInfo(moduleName: String, business: String, info: Any) {
        if (aegisReporter == null) {
            infoQueue.add(Triple(moduleName, business, info))
            return
        }
        infoQueue.forEach {
            aegisReporter?.info(it.first, it.second, it.third)
        }
        infoQueue.clear()
        aegisReporter?.info(moduleName, business, info)
    }

    @JvmStatic
    fun dispatchError(moduleName: String, business: String, info: Any) {
        if (aegisReporter == null) {
            errorQueue.add(Triple(moduleName, business, info))
            return
        }
        errorQueue.forEach {
            aegisReporter?.error(it.first, it.second, it.third)
        }
        errorQueue.clear()
        aegisReporter?.error(moduleName, business, info)
    }

    /**
     * Setting the reporter does not send queued reports; each queue is sent on its next dispatch
     * call.
     */
    fun setReporter(r: AegisReporter) {
        aegisReporter = r
    }

}
