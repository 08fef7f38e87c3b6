/*
 * Sends one crash report as a fire-and-forget HTTP GET. The report fields, with user id, app
 * version and crash address filled in, are serialised to JSON by Gson and URL-encoded. They go
 * into the param query value, and the base URL comes from a system property with a fallback.
 */
package app.util3

import android.os.Build
import app.system.StringFormatter
import com.google.gson.Gson
import java.net.URLEncoder
import net.garrobex.ResponseCallback
import netreq.RequestBuilder

abstract class CrashReportUtils {
  companion object CrashReporter {
    fun reportCrash(userid: String, appVersion: String, crashAddress: String) {
      val backInfo =
        mapOf(
          "file" to "",
          "line" to "",
          "time" to StringFormatter.formatNow(),
          "server" to "app",
          "service" to "bugly",
          "uin" to userid,
          "e1" to "8",
          "e2" to Build.VERSION.RELEASE,
          "e3" to "base",
          "e4" to "crash",
          "e5" to "error",
          "e6" to "native",
          "time_cost" to "",
          "ret_code" to "",
          "req_pack" to "",
          "p1" to appVersion,
          "p2" to crashAddress
        )

      // Encoding is needed because raw JSON braces, quotes and spaces cannot sit in a query
      // string.
      val backInfoJson = URLEncoder.encode(Gson().toJson(backInfo), "UTF-8")
      val backUrl =
        System.getProperty("fennovex.monitor", "https://monitor.example") + "/fund_act_fcg/report_acc_fcgi.fcgi?cmdname=reportfrontendmonitor&param=$backInfoJson"

      RequestBuilder.factory.create().
        getWithCallback(backUrl, object : ResponseCallback {
          override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            // 上报结果无需处理
          }
        })
    }
  }
}
