/*
 * Submits one check-value report item to a backend endpoint and gives the caller a success flag
 * and a message. checkValue wraps its arguments in a one-item request. post serializes that
 * request with the shared lenient Json instance, adds the host and cookies, and posts it as a
 * parameter map. The nested ResponseCallback decodes the reply with the same Json instance and
 * passes either the decoded response or null back to checkValue.
 */
package app.report

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.service.toufang.model.FurecomSumbitCheckValueReq
import com.cybelio.kmm.business.service.toufang.model.FurecomSumbitCheckValueResp
import com.cybelio.kmm.business.service.toufang.model.ReportItem
import com.cybelio.kmm.kjson.JsonUtils
import analytics.ReporterHub
import app.config.ServerUrls
import netreq.RequestBuilder
import kotlinx.serialization.json.Json

class FurecomCheckClient {
    fun checkValue(
        dpPosition: String,
        resultIndex: Int,
        durationSecs: Int,
        callback: (Boolean, String) -> Unit // 是否成功, 结果信息
    ) {
        val reportItem = ReportItem(
            dp_position = dpPosition,
            dp_id = resultIndex,
            action = durationSecs
        )
        val req = FurecomSumbitCheckValueReq(
            report_items = listOf(reportItem)
        )
        // A decoded response counts as success only when its result field is exactly the string
        // "0". A null response, whether from a nonzero transport code or a decode failure, becomes
        // failure with a fixed message.
        post(req) { respObj ->
            val resp = respObj as FurecomSumbitCheckValueResp?
            if (resp != null) {
                callback(resp.result == "0", resp.res_info)
            } else {
                callback(false, "系统网络异常")
            }
        }
    }

    /**
     * Unknown keys, malformed values and loosely quoted JSON are tolerated, so small changes in
     * the response shape do not fail decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
    }

    private class ResponseCallback(
        private val callback: (FurecomSumbitCheckValueResp?) -> Unit,
        private val owner: FurecomCheckClient
    ) : net.garrobex.ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            // A nonzero code skips decoding, so the body of a failed call is never parsed.
            if (code != 0) {
                callback(null)
                return
            }
            try {
                val resp = owner.json.decodeFromString(
                    FurecomSumbitCheckValueResp.serializer(),
                    body
                )
                callback(resp)
            } catch (e: Exception) {
                ReporterHub.dispatchError("splash", "invoke", "rep转化异常:${e.message}")
                callback(null)
            }
        }
    }

    private fun post(req: FurecomSumbitCheckValueReq, callback: (FurecomSumbitCheckValueResp?) -> Unit) {
        val request = RequestBuilder.factory.create()
            .setHost(ServerUrls.baseUrl)
            .setCookies(KCookieHelper.getCookieInfo().cookieValues())

        val params = json.encodeToString(
            FurecomSumbitCheckValueReq.serializer(),
            req
        )
        // The encoded request goes through JsonUtils.parseMap, so it is sent as a map of
        // parameters rather than as a raw JSON string.
        request.postParams(
            "/fbp/dp/v1/" + "trpc.com.example.fit.furecom.query.vo.facade.furecom_query_vo_service.furecom_sumbit_check_value",
            JsonUtils.parseMap(params),
            ResponseCallback(callback, this)
        )
    }
}
