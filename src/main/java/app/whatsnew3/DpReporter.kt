/*
 * Sends two POST requests to a data-center service. One asks for the positions of a WNId; the
 * other reports a check value for a WNData that carries a dp_id. Each builds a parameter map whose
 * path is joined to the host from DataCenterConfig, while post takes the request host from
 * ServerUrls and attaches the current cookies. Responses go through ReportCallback, which counts a
 * call as successful only when the code is 0.
 */
package app.whatsnew3

import app.config.ServerUrls
import app.device2.TimeUtil
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNData
import com.cybelio.kmm.business.whatsnew.widget.WNId
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import app.system.ResultCallback
import kotlin.random.Random

internal class DpReporter(config: DataCenterConfig) {

    private var baseUrl = config.host

    /**
     * dp_positions is sent as a one-element list only when the id has a position; otherwise the
     * key is left out. The channel string goes through toInt, which throws for non-numeric text.
     */
    fun queryPositions(wnId: WNId, callback: ResultCallback<String>?) {
        val path =
            "${baseUrl}/fbp/dp/v1/trpc.com.example.fit.furecom.query.vo.facade.furecom_query_vo_service.furecom_unified_query_dp_message"
        val params = HashMap<String, Any>()
        params["dp_channel"] = wnId.channel().toInt()
        params["dp_page"] = wnId.page()
        if (wnId.position().isNotEmpty()) {
            params["dp_positions"] = listOf(wnId.position())
        }
        params["trace_id"] = generateTraceId()

        post(path, params, callback)
    }

    /**
     * When the WNData has no dp_id extra, nothing is sent and the callback is never called.
     * PositionListParser stores 2 or 4 in invoke_action, and 4 is used if that extra is absent.
     */
    fun submitCheckValue(wnData: WNData, callback: ResultCallback<String>?) {
        val path =
            "${baseUrl}/fbp/dp/v1/trpc.com.example.fit.furecom.query.vo.facade.furecom_query_vo_service.furecom_sumbit_check_value"
        wnData.getExtraInfo("dp_id")?.let {
            val item = HashMap<String, Any>()
            item["dp_channel"] = wnData.wnId.channel().toInt()
            item["dp_position"] = wnData.wnId.position()
            item["dp_id"] = wnData.getExtraInfo("dp_id") as Int? ?: 0
            item["action"] = wnData.getExtraInfo("invoke_action") as Int? ?: 4

            val params = HashMap<String, Any>()
            params["report_items"] = listOf(item)

            post(path, params, callback)
        }
    }

    /**
     * Joins a fixed prefix, the current milliseconds, a random number zero-padded to four digits
     * and the uin with a suffix removed. For example, a random value of 42 becomes "0042", and
     * since the value is below 10000 this part is always four characters.
     */
    private fun generateTraceId(): String {
        var ts = TimeUtil.getCurrentTimeMillis()
        var uid = KCookieHelper.getCookieInfo().getUin().replace("@users.example", "")
        var rint =
            Math.floor(
                (0 until 10000).random(Random.Default).toDouble()
            ).toInt().toString().padStart(4, '0')
        return "100400${ts}${rint}${uid}"
    }

    /**
     * Cookie info is fetched again on every call, so each request carries the cookies current at
     * that moment.
     */
    private fun post(path: String, params: Map<String, Any>, callback: ResultCallback<String>?) {
        val cookie = KCookieHelper.getCookieInfo()
        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(cookie.cookieValues())
            .postParams(path, params, ReportCallback(callback))
    }

    /**
     * Every response reaches the callback with an empty message and the body unchanged, failures
     * included. Only code 0 counts as success.
     */
    class ReportCallback(private val callback: ResultCallback<String>?) : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            val success = code == 0
            callback?.onResult(success, code, "", body)
        }
    }
}
