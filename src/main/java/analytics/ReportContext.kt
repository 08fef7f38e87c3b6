/*
 * Bundles a report's module, business, level and immediate flag for interceptors.
 */
package analytics

import com.cybelio.kmm.kreporter.ReportLevel

data class ReportContext(
    private val module: String,
    private val business: String,
    private val level: ReportLevel,
    private val immediate: Boolean,
)
