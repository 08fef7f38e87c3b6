/*
 * Posts a request for the message-box category summary, using the base host and the current
 * cookies, and turns the reply into a BeatResult delivered through the ResultCallback. The nested
 * callback rewrites escaped bytes into percent form, decodes and parses the body into a triple,
 * and then reports either the unread number and type or a failure message.
 */
package messagebox

import com.cybelio.kmm.business.helper.KCookieHelper
import app.config.ServerUrls
import app.device2.UrlCodec
import app.json.JsonObject
import app.system.ResultCallback
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import netreq.ResponseParser
import messagemodel.BeatResult
import com.tencent.fennovex.message.IMessageService

/**
 * 获取消息分组简要数据
 */
class CategoryBriefRequest {

    fun fetchCategoryBrief(callback: ResultCallback<BeatResult>) {
        val url = "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.msgbox.ao.facade.FuaplMsgboxAoService.GetCategoryBrief"
        val params = mapOf(
            "source_key" to "APP",
            "unread_info_only" to "1"
        )

        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().cookieValues())
            .postParams(url, params, CategoryBriefCallback(callback))
    }

    class CategoryBriefCallback(
        private val callback: ResultCallback<BeatResult>
    ) : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            // Replacing each \x with % lets UrlCodec decode hex escapes, so \x41 becomes %41 and
            // then A. In the triple, first is the status, second the failure message and third the
            // payload.
            val triple = ResponseParser.parseResponse(code, UrlCodec.decode(body.replace("\\x", "%")))

            // Both conditions are needed: a reply with status 0 but no payload still takes the
            // failure branch, which uses triple.second as its message.
            if (triple.first == 0 && triple.third != null) {
                val data = triple.third as JsonObject

                val unreadNum = data.optInt("unread_num")
                val unreadType = data.optInt("unread_type")
                val beatResult = BeatResult(IMessageService.get(), unreadNum, unreadType)
                callback.onResult(true, code, "", beatResult)
            } else {
                callback.onResult(false, code, triple.second as String, null)
            }
        }
    }
}
