/*
 * Reports page-browse events as pings. report() queues the page while DeviceInfoCollector has no
 * device id; once an id is present, it sends the queued pages and then the current one. reportPage
 * merges page fields and the caller's extras into one JSON object, then hands the encoded query to
 * PingdReporter.sendPing.
 */
package com.tencent.fennovex.statistics

import app.deviceid.DeviceInfoCollector
import org.json.JSONObject
import pending.PendingEvent
import java.net.URLEncoder

class PageStatisReporter : BaseStatis() {
    companion object {
        private val pendingRecords: ArrayList<PendingEvent> = arrayListOf()
    }

    /**
     * The payload starts from toJsonObject() and adds the four page fields before the extras.
     */
    private fun reportPage(url: String, pageKey: String, ext: JSONObject?) {
        val extJson = toJsonObject().apply {
            put("fpath", url)
            put("page_key", pageKey)
            put("fpgv", "1")
            put("evt", "brow")
            // Extras are copied last, so an ext key such as "evt" or "fpath" replaces the fixed
            // value set above.
            ext?.keys()?.forEach {
                put(it, ext[it])
            }
        }

        // Both url and ext are URL-encoded before going into the query.
        val urlPath = "dm=www.app.example&r2=REPORT_ID&url=${URLEncoder.encode(url)}&ext=${URLEncoder.encode(extJson.toString())}"
        PingdReporter.PingParamsBuilder.sendPing(urlPath)
    }

    // Pages are queued until a device id is available, then sent in order
    @Synchronized
    fun report(url: String, page_key: String, ext: JSONObject? = null) {
        // pendingRecords lives in the companion and is shared by every instance; @Synchronized
        // only locks this instance, so locking the list serializes all callers.
        synchronized(pendingRecords) {
            val deviceId = DeviceInfoCollector.getDeviceId()
            if (deviceId.isNullOrEmpty()) {
                pendingRecords.add(PendingEvent(url, page_key, "", "", ext))
            } else {
                // Queued pages go first so that earlier pages are sent before the current one.
                pendingRecords.forEach {
                    reportPage(it.url, it.pageKey, it.obj)
                }
                pendingRecords.clear()
                reportPage(url, page_key, ext)
            }
        }
    }
}
