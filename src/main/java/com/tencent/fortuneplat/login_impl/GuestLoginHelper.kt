/*
 * Sends a guest login request and reports the outcome through a ResultCallback. Each call collects
 * the device id and model and builds a signature by encrypting "uuid|7" with the key held in
 * guestParams, then encoding the result. The body and headers go by PUT to a fixed path on the
 * configured host, with a 3000 ms timeout. The response handler unescapes and parses the body. On
 * success it passes the cookie JSON to LoginFacade before calling back; otherwise it calls back
 * with the server's retmsg or a fallback message.
 */
package com.tencent.fortuneplat.login_impl

import app.system.ResultCallback

/**
 * 游客登录辅助类，负责构造参数并发起游客登录请求。
 */
internal class GuestLoginHelper {

    /**
     * Guest platform type 7 is sent both as login_platform_type and inside the signed text, so the
     * two values cannot drift apart.
     */
    companion object {
        /** AppID，游客登录使用 */
        private const val APP_ID = "YOUR_WX_APP_ID"

        /** 登录类型：游客登录 */
        private const val PLATFORM_TYPE_GUEST = 7

        /** 游客登录接口路径 */
        private const val API_PATH = "/fbp/fund/v1/fund.fucus_login_ao.FucusLoginAo.FclaGuestLogin"
    }

    /** 默认参数：host + 签名密钥 */
    private val guestParams: Map<String, Any> = mapOf(
            "host" to app.config2.ServerUrls.getServerUrl(),
            "key" to "YOUR_SIGN_KEY".toByteArray()
    )

    /**
     * 发起游客登录请求。
     *
     * @param callback 结果回调
     */
    fun requestGuestLogin(callback: ResultCallback<String>) {
        // guestParams is built once per instance, so the host is read when the helper is
        // constructed, not on each request.
        val params = guestParams

        // UUID（用于请求头和加密签名）
        val uuid = app.deviceid.DeviceInfoCollector.getDeviceId()

        // 1. 构造 equipment 字段
        val equipment = mapOf<String, Any>(
                "uuid" to uuid,
                "equipment_type" to app.sysinfo.DeviceInfo.getModel(),
                "login_version" to "2.8.5"
        )

        // 2. 构造 sign 字段：加密(uuid|平台类型) 后编码
        val signText = "$uuid|$PLATFORM_TYPE_GUEST"
        // The key is stored as a ByteArray in the Any-typed map, so it has to be cast back before
        // encryption.
        val encrypted = app.crypto.CipherHelper.getInstance()
                .encrypt(signText.toByteArray(), params["key"]!! as ByteArray)
        // The encoded ciphertext becomes the "sign" field checked alongside uuid and
        // login_platform_type.
        val sign = app.sysinfo.PayloadEncoder().encode(encrypted)

        // 3. 构造请求体
        val data = mapOf<String, Any>(
                "login_equipment" to equipment,
                "login_platform_type" to PLATFORM_TYPE_GUEST,
                "app_id" to APP_ID,
                "sign" to sign
        )

        // 4. 构造请求头
        val headers = mapOf(
                "uuid" to uuid!!,
                "appVersion" to "2.8.5",
                "model" to app.sysinfo.DeviceInfo.getModel(),
                "channel" to "Android"
        )

        app.cookie.CookieLogger.info("guestLogin start")
        net.rentarex.RequestBuilder.create()
                .setBaseUrl(params["host"] as String)
                .addHeaders(headers)
                .setTimeout(3000L)
                .put(API_PATH, data, object : net.http.HttpCallback {
                    // Reads the status and body; the response headers are not used.
                    override fun onResponse(retCode: Int, header: Map<String, List<String>>, body: String) {
                        // 1. 解码应答
                        val unescaped = app.sysinfo.UrlDecoder.decode(body.replace("\\x", "%"))

                        // 2. 解析 JSON
                        val parser = json.JsonParser()
                        val ret = parser.parse(unescaped)

                        // 3. 判断登录结果
                        val success = retCode == 0 && ret["retcode"] == "0"

                        val cookie = ret["cookie"]
                        // The cookie object is serialized back to JSON text, because
                        // LoginFacade.login takes a string.
                        val cookieText = if (cookie != null) json.JsonParser().toJsonString(cookie) else null
                        if (success && cookieText != null) {
                            // 4. 登录成功，交给 account 模块处理 Cookie
                            account.LoginFacade.login(cookieText)
                            // The callback gets the raw body, not the unescaped text that was
                            // parsed.
                            callback.onResult(true, retCode, "", body)
                        } else {
                            // 5. 登录失败
                            val msg = if (ret["retmsg"] != null) {
                                ret["retmsg"].toString()
                            } else {
                                "服务请求异常，清稍后再试"
                            }
                            // On failure the callback gets no body, only retCode and a message.
                            callback.onResult(false, retCode, msg, null)
                        }
                        app.cookie.CookieLogger.info("guestLogin end: retCode: $retCode")
                    }
                })
    }
}
