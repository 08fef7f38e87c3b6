/*
 * Pairs a start and end status number with a report key prefix.
 */
package app.download

data class StageReportInfo(
    val startStatus: Int,
    val endStatus: Int,
    val reportKeyPrefix: String
)
