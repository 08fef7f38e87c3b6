/*
 * Holds process-wide ping state and builds ping payloads. A PingInfoProvider, such as one made by
 * providerOf, is stored in reporter. buildJson reads that provider's fields into a JSON object,
 * and sendPing prefixes a query with pingdPath and passes it to the provider's send. Until
 * reporter is set, sendPing sends nothing and buildJson has no provider fields, because org.json's
 * put with a null value drops the key.
 */
package com.tencent.fennovex.statistics

import android.text.TextUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class PingdReporter {

    companion object PingParamsBuilder {
        /**
         * The query given to sendPing is appended directly after the trailing "?", so it should
         * not begin with one.
         */
        private var pingdPath = "/webview/pingd?"

        /** Set with the MTA report info (MTALikeReporter.reportInfo), whose fields it reads. */
        var reporter: PingInfoProvider? = null

        /** The ping fields of the MTA report info, sent through its sender. */
        fun providerOf(info: MTALikeReporter.Companion.ReportInfo): PingInfoProvider = object : PingInfoProvider() {
            // Each getter reads the ReportInfo field at call time, so later changes to info show
            // up in later pings; note that getFch maps to fromChannel and getFchO to referrer.
            override fun getFuin() = info.uin
            override fun getDeviceId() = info.deviceId
            override fun getDlChannel() = info.channel
            override fun getDlChannelOriginal() = info.channelOrigin
            override fun getAppVersion() = info.appVersion
            override fun getBrand() = info.brand
            override fun getBrandVersion() = info.brandVersion
            override fun getSysVersion() = info.systemVersion
            override fun getFsskey() = info.sessionKey
            override fun getFos() = info.os
            override fun getFfrom() = info.from
            override fun getFch() = info.fromChannel
            override fun getFchO() = info.referrer
            override fun send(url: String) = info.send(url)
        }

        /**
         * Gives 17 digits per timestamp, from year down to milliseconds, in the default locale.
         */
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")

        fun buildJson(): JSONObject {
            return JSONObject().apply {
                put("fuin", reporter?.getFuin())
                put("device_id", reporter?.getDeviceId())
                put("dl_ch", reporter?.getDlChannel())
                put("dl_ch_o", reporter?.getDlChannelOriginal())
                put("app_v", reporter?.getAppVersion())
                put("brand", reporter?.getBrand())
                put("brand_v", reporter?.getBrandVersion())
                put("sys_v", reporter?.getSysVersion())
                put("fsskey", reporter?.getFsskey())
                // Both timestamps come from separate clock reads, so they can differ by a
                // millisecond or more.
                put("ftime", dateFormat.format(System.currentTimeMillis()))
                put("fsvr_time", dateFormat.format(System.currentTimeMillis()))
                put("fos", reporter?.getFos())
                put("up_type", "app")
                put("fidx", "10001")
                put("ffrom", reporter?.getFfrom())
                // The first character of the channel selects the field it is reported under
                reporter?.getFch()?.let {
                    if (it.isNotEmpty()) {
                        when (it.first().toString().lowercase(Locale.ROOT)) {
                            "o" -> put("fch_o", it)
                            "i" -> put("fch_i", it)
                            else -> put("fch_fm", it)
                        }
                    }
                }
                // Because this runs after the channel switch, a non-empty getFchO value overwrites
                // any fch_o set from an "o" channel.
                if (!TextUtils.isEmpty(reporter?.getFchO())) {
                    put("fch_o", reporter?.getFchO())
                }
            }
        }

        fun sendPing(params: String) {
            // With pingdPath "/webview/pingd?" and params "a=1", the provider receives
            // "/webview/pingd?a=1".
            var url = pingdPath + params
            reporter?.send(url)
        }

        /**
         * All getters may return null, and send receives the full path with its query.
         */
        abstract class PingInfoProvider {
            abstract fun getFuin(): String?

            abstract fun getDeviceId(): String?

            abstract fun getDlChannel(): String?
            abstract fun getDlChannelOriginal(): String?

            abstract fun getAppVersion(): String?

            abstract fun getBrand(): String?

            abstract fun getBrandVersion(): String?

            abstract fun getSysVersion(): String?

            abstract fun getFsskey(): String?

            abstract fun getFos(): String?

            abstract fun getFfrom(): String?

            abstract fun getFch(): String?

            abstract fun getFchO(): String?

            abstract fun send(url: String)
        }
    }
}
