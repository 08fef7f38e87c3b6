/*
 * Requests the latest app package info for an sc id. It appends a salt to sc, takes the SM3 digest
 * of the UTF-8 bytes and hex-encodes it as token. It then posts token and sc_id to the update
 * service with the current cookies and passes the raw response body to the callback.
 */
package appupdate

import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import app.config.ServerUrls
import crypto.SmCrypto
import encoding.HexEncoder
import netreq.RequestBuilder
import net.garrobex.ResponseCallback

/**
 * 应用更新请求层。
 *
 * 组装 token 与 sc_id，POST 请求后将服务端返回的原始 JSON 回调给调用方。
 */
class AppUpdateQuery() {
    /**
     * function runs only when the response code is 0. For any other code nothing is called back,
     * so callers get no failure signal from this method.
     */
    fun checkAppUpdate(sc: String, function: (String) -> Unit) {

        // 1. 原始串：sc 拼接盐值，用 UTF-8 编码
        val data = "$sc-YOUR_SIGN_SALT".toByteArray(Charsets.UTF_8)

        // 2. SM3 摘要
        val sign = SmCrypto.getInstance().sm3(data)

        // 3. HEX 化
        val token = HexEncoder().encode(sign)

        // 4. 请求参数
        val body = mapOf("token" to token, "sc_id" to sc)

        ReporterHub.reportInfo(KModule.business, "appUpdate", "start: sc_id=$sc")
        RequestBuilder.factory.create().setHost(ServerUrls.baseUrl).setCookies(KCookieHelper.cookieInfo.toMap())
            .setModule(KModule.business, "appUpdate")
            .postParams(
            "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryAppLastMasterApk",
            body, object : ResponseCallback {
                override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                    if (code == 0) {
                        ReporterHub.reportInfo(KModule.business, "appUpdate", body)
                        function.invoke(body)
                    }
                }
            })
    }

    companion object
}
