package analytics

import com.cybelio.kmm.kreporter.KModule

/** Reports an event of this module through ReporterHub. */
fun KModule.reportInfo(business: String, info: Any) = ReporterHub.reportInfo(this, business, info)

/** Reports an error of this module through ReporterHub. */
fun KModule.reportError(business: String, info: Any) = ReporterHub.reportError(this, business, info)
