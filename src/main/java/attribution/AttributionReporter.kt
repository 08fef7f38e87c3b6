package attribution

import app.common2.AppContext
import app.system.ResultCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl
import app.config.ServerUrls
import device.DeviceInfo
import hardware.DeviceModel
import netreq.RequestBuilder

class AttributionReporter {
    /**
     * The host is read once, when the reporter is built, so every request from this instance goes
     * to that base URL.
     */
    private val params = mapOf("host" to ServerUrls.getBaseUrl())

    fun reportOutChannel(reason: AttributionQuery, callback: ResultCallback<Any?>) {
        val deviceId = DeviceInfo.getDeviceId()
        val committer = RequestBuilder.create()
            .setHost(params["host"] as String)
            .setCookies(KCookieHelper.getCookieInfo().getCookie())
            .addHeaders(mapOf(
                "uuid" to deviceId,
                "appVersion" to "3.7.5",
                "model" to DeviceModel.getModel(),
                "channel" to "Android"
            ))
        // The body carries equipment_info and out_channel. AttributionCallback turns the reply
        // into the result passed to callback.
        committer.postParams("/fbp/fund/v1/trpc.com.tencent.fit.fuapl.open.toolbox.ao.facade.FuaplOpenToolboxAoService.OutChannelAttribution",
            mapOf("equipment_info" to buildEquipmentInfo(), "out_channel" to (reason.toAttributionMap())),
            AttributionCallback(callback))
    }

    private fun buildEquipmentInfo(): Map<String, String?> {
        var deviceInfo = DeviceInfo.getDeviceData()
        // With no fetched id, oaid becomes an empty string, so this entry is never null.
        val oaid = DeviceInfo.getFetchedDeviceId()?:""
        return mapOf(
            "ip_v4" to deviceInfo.ip,
            "ip_v6" to deviceInfo.ip,
            "ua" to deviceInfo.ua,
            "ua_x5" to deviceInfo.uaX5,
            "imei" to deviceInfo.imei,
            "androidid" to deviceInfo.androidId,
            "oaid" to oaid,
            "mac" to deviceInfo.mac,
            "idfa" to "",
            "os" to "2",
            "model" to DeviceModel.getModel(),
            "channel_id" to KmmSystemInfoImpl(AppContext.getApplication()).getChannel()
        )
    }

    companion object {
    }
}
