/*
 * Holds process-wide reporting state: the host-supplied ReportInfo, a cache of stable device
 * fields and a session key. createParams builds the common JSON that reports start from. sendUrl
 * prefixes the ping path and hands the URL to ReportInfo.send. reportInfo must be set before
 * anything can go out, because sendUrl drops URLs until then. Setting reportInfo also replaces
 * PingdReporter.reporter, so both reporters follow the same ReportInfo.
 */
package com.tencent.fennovex.statistics

import android.text.TextUtils
import app.deviceid.DeviceInfo
import app.display.Md5Util
import org.json.JSONObject
import java.text.SimpleDateFormat

abstract class MTALikeReporter {
    companion object {
        /** Set once the launch reports start (ReportTask); the ping reports send through it too. */
        var reportInfo: ReportInfo? = null
            set(value) {
                field = value
                // Assigning null clears PingdReporter.reporter as well.
                PingdReporter.reporter = value?.let { PingdReporter.providerOf(it) }
            }

        private var pingPath: String = "/webview/pingd?"

        /**
         * Computed once, on first access, from the device id at that moment plus the current time;
         * createParams reports ReportInfo.sessionKey instead.
         */
        val sessionKey: String by lazy { Md5Util.md5(DeviceInfo.getDeviceId() + System.currentTimeMillis()) }

        /**
         * Cache for cachedValue. Once a field has a non-empty value it is kept for the life of the
         * process, so later changes in ReportInfo do not reach those fields.
         */
        val params = mutableMapOf<Any?, String>()

        val timeFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")

        // Returns the cached value for the key, asking the provider when missing and caching non-empty results.
        private fun cachedValue(params: MutableMap<Any?, String>, key: Any?, provider: () -> String?): String {
            var v = params[key]
            if (v.isNullOrEmpty()) {
                v = provider()
                // Null or empty results are not cached, so the provider is asked again on the next
                // call, and an empty string is returned for now.
                if (!v.isNullOrEmpty()) {
                    params[key] = v
                }
            }

            return v ?: ""
        }

        fun createParams(): JSONObject{
            val jsonObject = JSONObject()
            // uin and userId are read fresh on every call. With org.json, putting a null value
            // removes the key instead of adding it.
            jsonObject.put("fuin", reportInfo?.uin)
            jsonObject.put("fuser_id", reportInfo?.userId)
            jsonObject.put("device_id", cachedValue(params, "device_id") { reportInfo?.deviceId })
            jsonObject.put("dl_ch", cachedValue(params, "dl_ch") { reportInfo?.channel })
            jsonObject.put("dl_ch_o", cachedValue(params, "dl_ch_o") { reportInfo?.channelOrigin })
            jsonObject.put("app_v", cachedValue(params, "app_v") { reportInfo?.appVersion })
            jsonObject.put("brand", cachedValue(params, "brand") { reportInfo?.brand })
            jsonObject.put("brand_v", cachedValue(params, "brand_v") { reportInfo?.brandVersion })
            jsonObject.put("sys_v", cachedValue(params, "sys_v") { reportInfo?.systemVersion })
            jsonObject.put("fsskey", reportInfo?.sessionKey)
            // Both times come from the device clock in separate calls, so they can differ by a
            // millisecond.
            jsonObject.put("ftime", timeFormat.format(System.currentTimeMillis()))
            jsonObject.put("fsvr_time", timeFormat.format(System.currentTimeMillis()))
            jsonObject.put("fos", reportInfo?.os)
            jsonObject.put("up_type", "app")
            jsonObject.put("fidx", "10001")
            jsonObject.put("ffrom", reportInfo?.from);
            // For example, channel "Xyz" starts with x and goes under fch_fm, while "Ofoo" and
            // "ofoo" both go under fch_o.
            reportInfo?.fromChannel?.let { channel ->
                if (channel.isNotEmpty()) {
                    // The first character of the channel selects the parameter it is reported under.
                    when(channel.first().toString().lowercase()) {
                        "o" -> jsonObject.put("fch_o", channel)
                        "i" -> jsonObject.put("fch_i", channel)
                        else -> jsonObject.put("fch_fm", channel)
                    }
                }
            }

            // A non-empty referrer is written after the channel, so it replaces any fch_o the
            // channel set.
            if (!TextUtils.isEmpty(reportInfo?.referrer)) {
                jsonObject.put("fch_o", reportInfo?.referrer)
            }
            return jsonObject
        }

        fun sendUrl(params: String) {
            var url = "$pingPath$params"
            // With no ReportInfo the URL is dropped, not queued.
            reportInfo?.send(url)
        }

        fun hasReportInfo() = reportInfo != null

        abstract class ReportInfo {
            abstract val uin: String?
            abstract val userId: String?
            abstract val deviceId: String?
            abstract val channel: String?
            abstract val channelOrigin: String?
            abstract val appVersion: String?
            abstract val brand: String?
            abstract val brandVersion: String?
            abstract val systemVersion: String?
            abstract val os: String?
            abstract val sessionKey: String?
            abstract val from: String?
            abstract val fromChannel: String?
            abstract val referrer: String?
            abstract fun send(url: String)
        }
    }
}
