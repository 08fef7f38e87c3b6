/*
 * Sends statistics events to PingdReporter as URL-encoded JSON, holding them back while no device
 * id is available. Every reportEvent call builds a new reporter, but all instances share the
 * companion's pending list. Queued events go out in arrival order just before the first event that
 * finds a device id.
 */
package com.tencent.fennovex.statistics

import app.deviceid.DeviceInfoCollector
import org.json.JSONObject
import pending.PendingEvent
import java.net.URLEncoder

class EventReporter:BaseStatis() {

    companion object {
        private val pendingEvents = mutableListOf<PendingEvent>()

        @JvmStatic
        fun reportEvent(
            url: String,
            pageKey: String,
            evt: String,
            pagePath: String,
            obj: JSONObject?
        ) {
            EventReporter().reportOrQueue(url, pageKey, evt, pagePath, obj)
        }
    }

    @Synchronized
    fun reportOrQueue(
        url: String,
        pageKey: String,
        evt: String,
        pagePath: String,
        obj: JSONObject? = null
    ) {
        val deviceId = DeviceInfoCollector.getDeviceId()
        // @Synchronized locks only this fresh instance, so this lock on the shared list is what
        // serializes queuing and flushing across calls.
        synchronized(pendingEvents) {
        if (deviceId.isNullOrEmpty()) {
            // 没有 device id，加入缓存
            pendingEvents.add(PendingEvent(url, pageKey, evt, pagePath, obj))
        } else {
            // 先发送缓存内容
            for (pending in pendingEvents) {
                send(pending.url, pending.pageKey, pending.evt, pending.pagePath, pending.obj)
            }
            // Cleared only after the loop has sent every queued event, so a later call cannot send
            // them again.
            pendingEvents.clear()

            // 再发送本次数据
            send(url, pageKey, evt, pagePath, obj)
        }
        }
    }

    private fun send(url: String, pageKey: String, evt: String, pagePath: String, obj: JSONObject?) {
        val target = toJsonObject().apply {
            put("fpath", pagePath)
            put("page_key", pageKey)
            put("evt", evt)
            // Caller keys are copied last, so a key such as evt in obj overwrites the value set
            // above.
            obj?.run {
                keys().forEach {
                    this@apply.put(it, this[it])
                }
            }
        }

        val param = "dm=taclick&r2=500701052&url=$url&r5" +
                "=${URLEncoder.encode(target.toString())}"
        PingdReporter.sendPing(param)
    }
}
