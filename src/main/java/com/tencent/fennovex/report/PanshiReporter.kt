/*
 * Sends one monitoring record per call. report builds a fixed map of fields around the user id,
 * app version and p2, serializes it to JSON and URL-encodes it. The result becomes the param query
 * value of a single GET request, sent off the calling thread.
 */
package com.tencent.fennovex.report

import android.os.Build
import com.cybelio.kmm.thread.KTask
import log.Logger2
import json.JsonConverter as MetaSerializer
import okhttp3.Request
import java.net.URLEncoder
import coroutine.AppCoroutineScope as AppScopes
import util.CommonUtil

class PanshiReporter {

    companion object {
        @JvmStatic
        fun report(userid: String, appVersion: String, p2: String) {
            // Only time, uin, e2, p1 and p2 vary between calls; the keys with empty strings are
            // still sent.
            val dataMap = mapOf(
                "file" to "", "line" to "", "time" to CommonUtil.currentTime(),
                "server" to "app", "service" to "bugly", "uin"
                    to userid, "e1" to "8", "e2" to Build.VERSION.RELEASE, "e3" to "base",

                "e4" to "crash", "e5" to "error", "e6" to "native", "time_cost" to "",
                "ret_code" to "", "req_pack" to "", "p1" to appVersion, "p2" to p2
            )
            // execute blocks until the server answers, so the request runs on the IO scope and
            // report returns at once; use closes the response after it is logged.
            KTask.launch(AppScopes.ioScope()) {
                val client = OkHttpHelper.client
                val params = URLEncoder.encode(MetaSerializer().toJson(dataMap), "UTF-8")
                val request = Request.Builder()
                    .url("https://monitor.example/fund_act_fcg/report_acc_fcgi.fcgi?cmdname=reportfrontendmonitor&param=$params")
                    .build()
                client.newCall(request)
                    .execute().use { response ->
                        Logger2.info("report: $response")
                    }
            }
        }
    }
}
