package report

import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule

/** Sends one event with its data fields on the report channel. */
object EventReporter {
    @JvmStatic
    fun report(module: KModule, event: String, data: Map<String, Any?>) {
        ReporterHub.reportInfo(module, event, data)
    }
}
