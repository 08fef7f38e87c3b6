/*
 * Sends the out-channel attribution request. reportOutChannel builds a request to the configured
 * base host with cookies and device headers. It posts a JSON body that joins the equipment data
 * from buildEquipmentInfo with the query's attribution map, and hands the reply to
 * AttributionCallback, which forwards the outcome to the caller's callback.
 */
package attribution

import app.common2.AppContext
import app.system.ResultCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl
import app.config.ServerUrls
import app.deviceid.DeviceInfo
import app.device2.BuildInfo as DeviceModel
import netreq.RequestBuilder

class AttributionReporter {
    /**
     * The host is read once, when the reporter is built, so a later change of base URL reaches
     * only new instances.
     */
    private val params = mapOf("host" to ServerUrls.getBaseUrl())

    fun reportOutChannel(reason: AttributionQuery, callback: ResultCallback<Any?>) {
        val deviceId = DeviceInfo.getDeviceId()
        val committer = RequestBuilder.create()
            .setHost(params["host"] as String)
            .setCookies(KCookieHelper.getCookieInfo().cookieValues())
            .addHeaders(mapOf(
                "uuid" to deviceId,
                "appVersion" to "3.7.5",
                "model" to DeviceModel.getModel(),
                "channel" to "Android"
            ))
        // The body has exactly two keys: equipment_info and out_channel, the latter taken from
        // AttributionQuery.toAttributionMap.
        committer.postJson("/fbp/fund/v1/trpc.com.tencent.fit.fuapl.open.toolbox.ao.facade.FuaplOpenToolboxAoService.OutChannelAttribution",
            org.json.JSONObject(mapOf("equipment_info" to buildEquipmentInfo(), "out_channel" to (reason.toAttributionMap()))).toString(),
            AttributionCallback(callback))
    }

    private fun buildEquipmentInfo(): Map<String, String?> {
        var deviceInfo = DeviceInfo.deviceData
        // A missing card device id is sent as an empty string rather than null.
        val oaid = DeviceInfo.fetchedDeviceIdFromCard?:""
        return mapOf(
            "ip_v4" to deviceInfo.networkAddress,
            "ip_v6" to deviceInfo.networkAddress,
            "ua" to deviceInfo.cachedUserAgent,
            "ua_x5" to deviceInfo.userAgent,
            "imei" to deviceInfo.imei,
            "androidid" to deviceInfo.deviceId,
            "oaid" to oaid,
            "mac" to deviceInfo.macAddress,
            "idfa" to "",
            "os" to "2",
            "model" to DeviceModel.getModel(),
            "channel_id" to KmmSystemInfoImpl(AppContext.getApplication()).getChannel()
        )
    }

    companion object {
    }
}
