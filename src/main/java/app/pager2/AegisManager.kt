/*
 * Builds one report event from a page's JSON data and sends it through Reporter; if any step
 * throws, the stack trace goes to reportError instead. report reads the uid, bundle version,
 * system info, AB tags and load strategy from the JSON. It also attaches a list of two tracking
 * objects as extra data, and one of them receives the resource load cost. Lookups use opt-style
 * defaults, so absent keys become empty strings or null.
 */
package app.pager2

import base.PageData
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import core.ReportEvent
import kotlin.math.round
import report.Reporter
import app.tracking.PagePerformanceTracker
import app.tracking.PageViewReporter

internal object AegisManager {

    /**
     * The order is fixed: the page view reporter comes first, then the performance tracker with
     * the optional cost.
     */
    private fun buildBundleList(resLoadCost: Long?): ArrayList<Any> = ArrayList<Any>().apply {
        add(PageViewReporter())
        add(PagePerformanceTracker(resLoadCost))
    }

    private fun getBundleVersion(json: JSONObject): String {
        // Accepts either "KRBundle" or "krBundle", preferring the capitalized key; if neither is
        // present the version is an empty string.
        val krBundle = json.optJSONObject("KRBundle") ?: json.optJSONObject("krBundle") ?: return ""
        return krBundle.toMap()?.get("version")?.toString() ?: ""
    }

    private fun getResLoadCost(json: JSONObject): Long? {
        // A missing or non-positive cost yields null, so the tracker gets no cost; otherwise it is
        // rounded, e.g. 12.6 becomes 13.
        val cost = json.optDouble("resLoadCost", 0.0)
        return if (cost > 0) round(cost).toLong() else null
    }

    private fun parseSystemInfo(json: JSONObject): SystemInfo {
        // Either key casing is accepted; absent info gives an empty map, so each field defaults to
        // an empty string.
        val systemInfo = (json.optJSONObject("systemInfo") ?: json.optJSONObject("SystemInfo"))?.toMap() ?: emptyMap()
        return SystemInfo(
            brand = systemInfo["brand"]?.toString() ?: "",
            model = systemInfo["model"]?.toString() ?: "",
            channel = systemInfo["channel"]?.toString() ?: "",
        )
    }

    fun report(pageData: PageData) {
        try {
            val json = pageData.getJson()
            val uid = json.optString("uid", "")
            val hstId = json.optString("", "")
            val umid = json.optString("", "")
            val version = getBundleVersion(json)
            val info = parseSystemInfo(json)
            val next: Any? = buildBundleList(getResLoadCost(json))
            val data = pageData.getPageName()
            val gsdkTest = pageData.getPagePath()
            Reporter.send(ReportEvent(
                url = "", cgiUrl = "",
                uid = uid,
                hstId = hstId,
                extData = next,
                pageName = data, pageId = gsdkTest,
                krBundleVersion = version,
                abTags = json.optString("abTags", ""),
                loadStrategy = json.optString("pageLoadStrategy", ""),
                systemInfoBrand = info.brand,
                systemInfoModel = info.model,
                appVersion = umid,
            ))
            KLog.i("AegisManager", "")
        } catch (e: Exception) {
            KLog.e("", e.message.toString())
            // Failures from any step above, including Reporter.send, are reported here rather than
            // propagated to the caller.
            reportError("", e)
        }
    }

    fun reportError(message: String, exception: Exception) {
        Reporter.sendError(message, exception.stackTraceToString())
    }

    private data class SystemInfo(
        val brand: String,
        val model: String,
        val channel: String,
    )

}
