/*
 * Sends element events as pingd GET requests. While DeviceModule disallows reporting, each event
 * is stored as an ElementCache holding a copy of the current v-params. Once reporting is allowed,
 * stored events are sent first, in arrival order, and then the new one. Each send merges common,
 * user and v-params with the extra map into one JSON value.
 */
package analytics

import app.device2.UrlCodec
import app.jsbridge.DeviceModule
import com.cybelio.kmm.kjson.JsonUtils

class EventReporter : ReportParams() {

    // 上报元素事件
    fun reportEvent(url: String, page_key: String, evt: String, pagePath: String) {
        val deviceModule = DeviceModule()
        if (!deviceModule.isMTAReportAllowed()) {
            synchronized(lock) {
                // The v-params are copied because PageReporter clears them after every call;
                // extraMap is stored as the same map, not a copy.
                elementCacheList += ElementCache(url, page_key, evt, pagePath, copyParams(), extraMap)
            }
            return
        }

        synchronized(lock) {
            elementCacheList.forEach {
                doSend(it.url, it.page_key, it.evt, it.pagePath, it.vParams, it.eParams)
            }
            elementCacheList.clear()
        }

        doSend(url, page_key, evt, pagePath, paramMap, extraMap)
    }

    companion object EventSender {

        private val elementCacheList = mutableListOf<ElementCache>()

        private val lock = Any()

        private fun doSend(url: String, pageKey: String, evt: String, pagePath: String, vParams: Map<String, Any>, eParams: Map<String, Any>?) {
            val params = mergeParams(vParams).apply {
                this["fpath"] = pagePath
                this["page_key"] = pageKey
                this["evt"] = evt
                if (!eParams.isNullOrEmpty()) {
                    putAll(eParams)
                }
            }
            // Only the params JSON is URL-encoded, into r5; url is inserted as given.
            val metrics = "dm=taclick&r2=500701052&url=$url&r5=${UrlCodec.encode(JsonUtils.toJsonString(params))}"
            sendUrl(pingdPath + metrics)
        }
    }
}
