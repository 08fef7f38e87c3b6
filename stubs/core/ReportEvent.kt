// Stand-in for the Aegis KMM client's page-load report (the maker's SDK, not in the tree): what a
// Kuikly page hands the client when it opens (AegisManager): the page, the user, the bundle, the
// system, and in extData the page reports (app.core.CoreHolder) that the client runs.
package core

data class ReportEvent(
    val url: String,
    val cgiUrl: String,
    val uid: String,
    val hstId: String,
    val extData: Any?,
    val pageName: String,
    val pageId: String,
    val krBundleVersion: String,
    val abTags: String,
    val loadStrategy: String,
    val systemInfoBrand: String,
    val systemInfoModel: String,
    val appVersion: String,
)
