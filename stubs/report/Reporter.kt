// Stand-in for the Aegis KMM client's entry (the maker's SDK, not in the tree). send() starts the
// page's reports: each page report in the event's extData gets a core that passes its logs on to the
// app's Aegis client (com.tencent.aegis.core.Aegis, which uploads them), and then reports; errors
// go the same way. Logs are dropped while the app's Aegis client is not initialised. The events
// and logs sent are kept in [events] and [logs].
package report

import app.core.CoreHolder
import app.core.EventHandler
import app.core.NormalLog
import com.tencent.aegis.core.Aegis
import com.tencent.aegiskmm.bean.AegisLogLevel
import core.ReportEvent

object Reporter {
    private const val TAG = "AegisKMM"
    val events = ArrayList<ReportEvent>()
    val logs = ArrayList<String>()

    fun send(event: ReportEvent) {
        events.add(event)
        val core = EventHandler { log -> upload(event.pageName, log) }
        (event.extData as? List<*>)?.filterIsInstance<CoreHolder>()?.forEach {
            it.initCore(core)
            it.report()
        }
    }

    fun sendError(message: String, stack: String) {
        log("$message\n$stack") { Aegis.error(TAG, it) }
    }

    private fun upload(pageName: String, log: NormalLog) {
        val line = "$pageName ${log.toJsonObject()}"
        if (log.level == AegisLogLevel.ERROR) log(line) { Aegis.error(TAG, it) } else log(line) { Aegis.info(TAG, it) }
    }

    private fun log(line: String, upload: (String) -> Unit) {
        logs.add(line)
        runCatching { upload(line) }
    }
}
