/*
 * Lists stage report entries, each pairing a start and end status number with a report key prefix.
 */
package app.download

val stages = listOf(
    StageReportInfo(0, 1, "rscfg"),
    StageReportInfo(2, 4, "dl_diff"),
    StageReportInfo(5, 7, "dl_total"),
    StageReportInfo(12, 14, "dl_comp"),
    StageReportInfo(15, 16, "comp_unz"),
    StageReportInfo(10, 11, "decrypt"),
    StageReportInfo(8, 9, "unz")
)
