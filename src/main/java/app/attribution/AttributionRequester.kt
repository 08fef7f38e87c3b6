/*
 * Sends a device's attribution data to the server and reports the outcome through a
 * ResultCallback. requestAttribution collects a device id, the login cookie and fixed headers. It
 * then PUTs a body combining device details from buildEquipmentInfo with the out_channel map from
 * AttributionParams. The response handler parses the body and hands either success data or an
 * error message back to the caller.
 */
package app.attribution

import app.config2.ServerUrls
import app.deviceid.DeviceInfoCollector
import app.json.JsonParser
import app.common2.AppContext
import app.sysinfo.DeviceInfo
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl
import net.callback.HttpCallback
import net.rentarex.RequestBuilder
import account.LoginInfoHolder
import app.system.ResultCallback
import org.json.JSONObject

class AttributionRequester {

    private val serviceErrorMsg = "服务请求异常，清稍后再试"
    private val servicePath = "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.open.toolbox.ao.facade.FuaplOpenToolboxAoService.OutChannelAttribution"
    private val retcodeKey = "retcode"
    private val retmsgKey = "retmsg"
    /**
     * The host is read once, when the requester is constructed, and reused for every request it
     * sends.
     */
    private val commonParams = mapOf("host" to ServerUrls.getServerUrl())

    /**
     * Builds the equipment_info part of the body; the same ip value fills both the v4 and v6
     * fields, and idfa is always sent empty.
     */
    private fun buildEquipmentInfo(oaid: String): Map<String, String> {
        val deviceInfo = DeviceInfoCollector.getInfo()
        return mapOf(
            "ip_v4" to deviceInfo.ip,
            "ip_v6" to deviceInfo.ip,
            "ua" to deviceInfo.userAgent,
            "ua_x5" to deviceInfo.x5UserAgent,
            "imei" to deviceInfo.imei,
            "androidid" to deviceInfo.androidId,
            "oaid" to oaid,
            "mac" to deviceInfo.mac,
            "idfa" to "",
            "os" to "2", //Android 2
            "model" to DeviceInfo.getModel(),
            "channel_id" to KmmSystemInfoImpl(AppContext.getApplication()).getChannel()
        )
    }

    fun requestAttribution(reason: AttributionParams, oaid: String, callback: ResultCallback<JSONObject?>) {
        val uuid = DeviceInfoCollector.getDeviceId()
        RequestBuilder.create()
            .setBaseUrl(commonParams["host"] as String)
            .setCookies(LoginInfoHolder.getLoginInfo().getCookie())
            .addHeaders(
                mapOf(
                    "uuid" to uuid!!,
                    "appVersion" to "2.8.5",
                    "model" to DeviceInfo.getModel(),
                    "channel" to "Android"
                )
            )
            .put(
                servicePath,
                mapOf(
                    "equipment_info" to buildEquipmentInfo(oaid),
                    "out_channel" to reason.buildAttributionMap()
                ),
                object : HttpCallback {
                    override fun onResponse(code: Int, header: Map<String, MutableList<String>>, body: String) {
                        val bodyJson = JsonParser().parse(body)
                        // Success needs both a transport code of 0 and a body retcode equal to the
                        // string "0"; if either check fails, the error path runs.
                        val isSucc = code == 0 && bodyJson[retcodeKey] == "0"
                        // The data object is built before the check but is only passed on when the
                        // request succeeded.
                        val data = JSONObject().apply {
                            put("out_channel", bodyJson["out_channel"])
                            put("app_launch_task", bodyJson["app_launch_task"])
                        }
                        if (isSucc) {
                            callback.onResult(true, code, "", data)
                        } else {
                            callback.onResult(
                                false,
                                code,
                                (bodyJson[retmsgKey] ?: serviceErrorMsg).toString(),
                                null
                            )
                        }
                    }
                }
            )
    }
}
