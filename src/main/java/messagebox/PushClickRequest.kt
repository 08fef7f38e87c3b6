/*
 * Reports a push-notification click to the server by posting the message id and the message group
 * id, with the base host and the current cookies. The nested callback decodes the body in the same
 * escaped way. Success depends only on a zero status, and the result value passed on is null in
 * both branches.
 */
package messagebox

import com.cybelio.kmm.business.helper.KCookieHelper
import app.config.ServerUrls
import app.device2.UrlCodec
import app.system.ResultCallback
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import netreq.ResponseParser

/**
 * push点击处理请求
 */
class PushClickRequest {

    fun handlePushClick(message_id: String, message_group_id: String, callback: ResultCallback<Any?>) {
        val url = "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.HandleAppPushClick"
        val params = mapOf(
            "message_id" to message_id,
            "message_group_id" to message_group_id
        )

        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().cookieValues())
            .postParams(url, params, PushClickCallback(callback))
    }

    class PushClickCallback(
        private val callback: ResultCallback<Any?>
    ) : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            val triple = ResponseParser.parseResponse(code, UrlCodec.decode(body.replace("\\x", "%")))

            // Any payload in the reply is ignored here. A nonzero status forwards triple.second as
            // the error message.
            if (triple.first == 0) {
                callback.onResult(true, code, "", null)
            } else {
                callback.onResult(false, code, triple.second as String, null)
            }
        }
    }
}
