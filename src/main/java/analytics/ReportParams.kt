/*
 * Holds report parameters in companion state shared by every subclass instance: a v-param map, an
 * extra map and a lazily computed fsskey. Instances only edit these shared maps. mergeParams
 * builds one map from common device fields, user fields and the given v-params, and later sources
 * win on duplicate keys. sendUrl fires a GET request on the app coroutine scope. Common and user
 * fields are rebuilt on each merge, so they reflect the current device, cookie and clock values.
 */
package analytics

import app.config.ServerUrls
import app.device2.TimeUtil
import app.jsbridge.DeviceModule
import app.state.AppState
import com.cybelio.kmm.business.helper.KCookieHelper
import coroutine.AppCoroutineScope
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import netreq.RequestBuilder
import okio.ByteString.Companion.encodeUtf8
import platform.PlatformInfo

/**
 * 上报参数
 */
abstract class ReportParams {

    /**
     * Both maps are shared, so this clears them for every ReportParams instance, not just this
     * one.
     */
    fun clearParams() {
        paramMap.clear()
        extraMap.clear()
    }

    /**
     * Shallow copy of the v-params only; extraMap is not included.
     */
    fun copyParams() : MutableMap<String, Any> {
        val copy = mutableMapOf<String, Any>()
        paramMap.forEach {
            copy[it.key] = it.value
        }
        return copy
    }

    fun setV1(v: String?) = setParam(1, v)

    fun setV2(v: String?) = setParam(2, v)

    fun setV3(v: String?) = setParam(3, v)

    /**
     * The key is "v" plus the index, e.g. setParam(2, "x") stores v2 = "x"; a null or blank value
     * removes the key instead of storing it.
     */
    fun setParam(index: Int, value: String?): ReportParams {
        val key = "v$index"
        if (value.isNullOrBlank()) {
            paramMap.remove(key)
        } else {
            paramMap[key] = value
        }
        return this
    }

    companion object ParamsHelper {

        /**
         * MD5 hex of the device id joined with the millisecond time of first use; it is computed
         * once and then reused.
         */
        private val fsskeyLazy = lazy {
            val deviceId = DeviceModule().getDeviceId()
            val timeStamp = TimeUtil.getCurrentTimeMillis()
            val text = deviceId + timeStamp
            text.encodeUtf8().md5().hex()
        }

        private val paramsLazy = lazy {
            mutableMapOf<String, Any>()
        }

        private val fsskey: String get() = fsskeyLazy.value

        // 公共参数
        private val commonParams: MutableMap<String, Any> get() {
            val deviceModule = DeviceModule()

            val params = mutableMapOf<String, Any>()
            params["device_id"] = deviceModule.getDeviceId()
            params["dl_ch"] = deviceModule.getChannel()
            params["dl_ch_o"] = deviceModule.getAttribution()
            params["app_v"] = deviceModule.getVersionName()
            params["brand"] = deviceModule.getBrand()
            params["brand_v"] = deviceModule.getModel()
            params["sys_v"] = deviceModule.getSystemVersion()
            params["fsskey"] = fsskey
            params["fos"] = PlatformInfo.platformName()
            params["up_type"] = "app"
            params["fidx"] = "10001"
            params["ffrom"] = deviceModule.getFrom()

            // fch_o repeats the dl_ch_o value, but only when the attribution is non-empty.
            if (deviceModule.getAttribution().isNotEmpty()) {
                params["fch_o"] = deviceModule.getAttribution()
            }

            return params
        }

        // 参数
        @JvmStatic
        protected val paramMap: MutableMap<String, Any> get() = paramsLazy.value

        private val extraLazy = lazy {
            mutableMapOf<String, Any>()
        }

        @JvmStatic
        protected val extraMap: MutableMap<String, Any> get() = extraLazy.value

        private val userParams: MutableMap<String, Any> get() {
            val params = mutableMapOf<String, Any>()
            // Falls back to a device-id-based value when the cookie uin is empty.
            params["fuin"] = userId()
            params["fuser_id"] = KCookieHelper.getCookieInfo().getUserId()
            // ftime and fsvr_time come from two separate clock reads of the local time, so they
            // can differ.
            params["ftime"] = timeStamp()
            params["fsvr_time"] = timeStamp()
            return  params
        }

        var pingdPath = "/webview/pingd?"
            private set

        fun sendUrl(finalUrl: String) {
            // A new request is built for each call against the base URL; its result is not used
            // here.
            RequestBuilder.create()
                .setLogEnabled(AppState.config.isLogEnabled)
                .setHost(ServerUrls.getBaseUrl())
                .setScope(AppCoroutineScope.scope())
                .get(finalUrl)
        }

        @JvmStatic
        protected fun mergeParams(vParams: Map<String, Any>): MutableMap<String, Any> {
            val params = mutableMapOf<String, Any>()
            // Later putAll calls win on duplicate keys, e.g. a v-param named "brand" replaces the
            // device brand.
            params.putAll(commonParams)
            params.putAll(userParams)
            params.putAll(vParams)
            return params
        }

        private fun userId() : String {
            val myuin = KCookieHelper.getCookieInfo().getUin()
            if (myuin.isEmpty()) {
                return DeviceModule().getDeviceId() + "@deviceid.com"
            }
            return myuin
        }

        private fun timeStamp() : String {
            val now = Clock.System.now()
            val localDateTime = now.toLocalDateTime(TimeZone.currentSystemDefault())
            // 日期部分（年、月、日）
            val date = localDateTime.date
            val time = localDateTime.time
            // Integer division turns nanoseconds into tenths of a millisecond, 0 to 9999.
            val micro = time.nanosecond / 100_000
            // Fields are not zero-padded, so 9:05:07 gives "957" and different times can yield the
            // same string.
            return "${date.year}${date.monthNumber}${date.dayOfMonth}${time.hour}${time.minute}${time.second}${micro}"
        }

    }
}
