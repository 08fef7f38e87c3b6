/*
 * Performs a guest login: it builds a signed request from the device id and model, posts it to the
 * guest login endpoint, and on success stores the returned cookie before reporting back. The
 * result reaches the caller only through ResultCallback, once, from the network response callback.
 */
package com.tencent.fennovex.login

import app.system.ResultCallback
import codec.Encoder
import app.device2.UrlCodec
import com.cybelio.kmm.business.helper.KCookieHelper
import crypto.CryptoHelper
import app.deviceid.DeviceInfo
import app.sysinfo.DeviceInfo as HardwareInfo
import app.json.JsonObject
import netreq.RequestBuilder
import netreq.ResponseParser
import net.garrobex.ResponseCallback
import app.config.ServerUrls

class GuestLogin {

    private val config: Map<String, Any> = mapOf(
        "host" to ServerUrls.baseUrl,
        "key" to "YOUR_GUEST_LOGIN_KEY".toByteArray(Charsets.UTF_8)

    )

    fun send(callback : ResultCallback<Any?>) {
        //加密
        val uuid = DeviceInfo.getDeviceId()
        val linga = mapOf("uuid" to uuid, "equipment_type" to HardwareInfo.getModel(), "login_version" to "3.7.5")

        val manager = CryptoHelper.instance()
        // The signature is the key-encrypted string "<uuid>|7", where 7 matches
        // login_platform_type, and a null encryption result throws here.
        val encryptSign = manager.encrypt("$uuid|7".toByteArray(Charsets.UTF_8), config["key"] as ByteArray)
        val sign1 = Encoder().encode(encryptSign!!)

        //请求
        val userMap = mutableMapOf<String, Any?>()
        userMap["login_equipment"] = linga
        userMap["login_platform_type"] = 7
        userMap["app_id"] = "YOUR_WECHAT_APP_ID"
        userMap["sign"] = sign1

        //header
        val headerMap = mutableMapOf<String, String?>()
        headerMap["uuid"] = uuid
        headerMap["appVersion"] = "3.7.5"
        headerMap["model"] = HardwareInfo.getModel()
        headerMap["channel"] = "Android"

        RequestBuilder.factory.create()
            .setHost(config["host"] as String)
            .addHeaders(headerMap.mapValues { it.value ?: "" })
            .setTimeout(3000)
            .postParams("/fbp/fund/v1/fund.fucus_login_ao.FucusLoginAo.FclaGuestLogin", userMap.mapValues { (it.value as? Map<*, *>)?.let { m -> org.json.JSONObject(m).toString() } ?: it.value.toString() }, object: ResponseCallback {
                override fun onResult(status: Int, headers: Map<String, String>, body: String) {
                    // \x escapes in the body are turned into percent escapes before URL-decoding,
                    // so "\x41" becomes "%41".
                    val resp = UrlCodec.decode(body.replace("\\x", "%", false))
                    val (code, message, datajson) = ResponseParser.parseResponse(status, resp)
                    if (code == 0 && datajson != null) {
                        // Success needs code 0 and a data object, and the caller gets the raw body
                        // only after the cookie has been set.
                        KCookieHelper.setCookie((datajson as JsonObject).optString("cookie")) { _ ->
                            callback.onResult(true, status, "", body)
                        }
                    } else {
                        callback.onResult(false, status, message, null)
                    }
                }
            })
    }
}
