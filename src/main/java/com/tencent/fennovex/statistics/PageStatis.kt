/*
 * Sends page event reports. Reports wait in a companion list until the terms are confirmed, a
 * ReportInfo exists and LaunchStore's from value is not empty. When all three hold, report sends
 * the queue in arrival order and then posts the current report. post fills fpath from pagePath,
 * not from url.
 */
package com.tencent.fennovex.statistics

import app.attrs2.TermConfirmManager
import app.config.LaunchStore
import cache2.ElementCache
import org.json.JSONObject
import java.net.URLEncoder

class PageStatis : BaseStatis() {

    @Synchronized
    fun report(url: String, page_key: String, evt: String, pagePath: String, obj: JSONObject? = null) {
        // A null from getFrom passes this check; only an empty string holds reports back.
        if (TermConfirmManager.isConfirmed() && hasReportInfo() && LaunchStore.getFrom("")?.isEmpty() != true) {
            // The class object is locked because @Synchronized covers only this instance, while
            // pending is shared by all instances.
            synchronized(PageStatis::class.java) {
                pending.forEach {
                    post(it.url, it.pageKey, it.evt, it.pagePath, it.vParams, it.extParams)
                }
                pending.clear()
            }
            post(url, page_key, evt, pagePath, vParams, obj)
        } else {
            synchronized(PageStatis::class.java) {
                pending.add(
                    ElementCache(
                        url,
                        page_key,
                        evt,
                        pagePath,
                        this@PageStatis.toJsonObject(),
                        obj
                    )
                )
            }
        }
    }

    companion object {
        // Reports queued until reporting is allowed.
        private val pending = mutableListOf<ElementCache>()

        private fun post(url: String, pageKey: String, evt: String, pagePath: String, obj: JSONObject, extra: JSONObject?) {
            var mParams = mergeParams(obj)
            mParams.put("fpath", pagePath)
            mParams.put("page_key", pageKey)
            mParams.put("evt", evt)
            // Extra keys go in after fpath, page_key and evt, so they override those fields.
            extra?.let {
                var keys = extra.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    mParams.put(k, extra.get(k))
                }
            }
            val path = "dm=taclick&r2=500701052&url=$url&"+"r5=${URLEncoder.encode(mParams.toString())}"
            sendUrl(path)
        }
    }
}
