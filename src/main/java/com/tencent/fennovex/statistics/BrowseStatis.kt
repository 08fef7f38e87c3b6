/*
 * Sends "brow" page-view reports through sendUrl. While DeviceInfo has no device id, reports wait
 * in a list shared by all instances. Once an id exists, report sends the whole queue in arrival
 * order and then posts the current report.
 */
package com.tencent.fennovex.statistics

import app.deviceid.DeviceInfo
import cache2.ElementCache
import org.json.JSONObject
import java.net.URLEncoder

class BrowseStatis : BaseStatis() {

    @Synchronized
    fun report(url: String, page_key: String, obj: JSONObject? = null) {
        // @Synchronized locks only this instance, but pending lives in the companion, so the list
        // itself is locked to stop separate instances from racing on it.
        synchronized(pending) {
        if (DeviceInfo.getDeviceId().isEmpty()) {
            pending.add(
                ElementCache(url, page_key, "", "", this@BrowseStatis.toJsonObject(), obj)
            )
        } else {
            pending.forEach {
                post(it.url, it.pageKey, it.vParams, it.extParams)
            }
            pending.clear()
            post(url, page_key, vParams, obj)
        }
        }
    }

    companion object {
        // Reports queued until a device id is available.
        private val pending = mutableListOf<ElementCache>()

        private fun post(url: String, pageKey: String, obj: JSONObject, extra: JSONObject?) {
            val mParams = mergeParams(obj)
            mParams.put("fpath", url)
            mParams.put("page_key", pageKey)
            mParams.put("fpgv", "1")
            mParams.put("evt", "brow")
            // Extra keys are written last, so they override the fixed fields; an extra "evt"
            // replaces "brow".
            extra?.let { params ->
                params.keys().forEach {
                    mParams.put(it, params[it])
                }
            }
            val path =
                "dm=www.wealthapp.example&r2=500701050&url=${URLEncoder.encode(url)}&ext=${URLEncoder.encode(mParams.toString())}"
            sendUrl(path)
        }
    }
}
