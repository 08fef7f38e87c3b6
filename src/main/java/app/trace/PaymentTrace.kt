/*
 * Sends payment trace events to ReporterHub under three event names through the security center
 * module, sharing one session id and one running counter.
 */
package app.trace

import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule

object PaymentTrace {

    private var launchSessionId: String = ""
    private var traceCount = 0
    private var sceneCode = -1

    fun setSceneCode(code: Int) {
        this.sceneCode = code
    }

    @JvmStatic
    fun reportActive(action: String, args: Map<String, Any>) {
        KModule.securityCenter.let {
            val reportArgs = mutableMapOf<String, Any>(
                "launch_session_id" to launchSessionId
            )
            // Post-increment, so the first report carries count 0. The counter is shared by all
            // three report kinds, which keeps their relative order.
            reportArgs["count"] = traceCount++
            reportArgs["action"] = action
            // Caller args are added last, so keys such as "action" or "count" in args replace the
            // built-in values.
            reportArgs.putAll(args)
            ReporterHub.reportInfo(it, "paymentActiveTrace", reportArgs)
        }
    }

    @JvmStatic
    fun reportPayment(action: String, args: Map<String, Any>) {
        KModule.securityCenter.let {
            val reportArgs = mutableMapOf<String, Any>(
                "launch_session_id" to launchSessionId
            )
            reportArgs["count"] = traceCount++
            reportArgs["action"] = action
            reportArgs.putAll(args)
            // Same payload as reportActive; only the event name differs.
            ReporterHub.reportInfo(it, "paymentTrace", reportArgs)
        }
    }
    @JvmStatic
    fun reportDeactive(action: String, args: Map<String, Any>) {
        KModule.securityCenter.let {
            val reportArgs = mutableMapOf<String, Any>(
                "launch_session_id" to launchSessionId
            )
            reportArgs["count"] = traceCount++
            reportArgs["action"] = action
            reportArgs.putAll(args)
            ReporterHub.reportInfo(it, "paymentDeactiveTrace", reportArgs)
        }
    }

}
