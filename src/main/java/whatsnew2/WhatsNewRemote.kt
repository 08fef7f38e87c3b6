/*
 * Builds request bodies for two server calls, querying pending messages for a position and
 * submitting a check value, and sends both through the shared post helper. The WnId segments
 * supply the channel, page and position fields. The channel segment is parsed with toInt, so a
 * non-numeric first segment throws NumberFormatException before any request is made. Each request
 * carries the logged-in account's cookie map, and ReportCallback turns the reply into a
 * ResultCallback result.
 */
package whatsnew2

import account.LoginInfoHolder
import app.config2.ServerUrls
import app.sysinfo.TimeUtil
import app.system.ResultCallback
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import http.HttpCallback
import random.RandomUtils
import net.rentarex.RequestBuilder
import whatsnew3.WnData
import whatsnew3.WnId
import kotlin.math.floor
import kotlin.random.Random

/**
 * Talks to the furecom server: queries pending messages for a position and submits
 * check values. The request path is prefixed with the host from [DataCenterConfig].
 */
class WhatsNewRemote(config: DataCenterConfig) {

    private var baseUrl: String = config.host

    fun queryWhatsNew(wnId: WnId, callback: ResultCallback<String>?) {
        val url = baseUrl + ITEM_QUERY_PATH
        val body = HashMap<String, Any>()
        body["dp_channel"] = wnId.firstSegment.toInt()
        body["dp_page"] = wnId.secondSegment
        // Positions are sent only when the third segment is non-empty, and then as a one-element
        // list.
        if (wnId.thirdSegment.isNotEmpty()) {
            body["dp_positions"] = mutableListOf(wnId.thirdSegment)
        }
        body["trace_id"] = generateTraceId()
        post(url, body, callback)
    }

    fun submitCheckValue(wnData: WnData, callback: ResultCallback<String>?) {
        val url = baseUrl + REPORT_PATH
        // Without a dp_id extra nothing is sent and the callback is never invoked.
        if (wnData.getExtra("dp_id") != null) {
            val entry = HashMap<String, Any?>()
            entry["dp_channel"] = wnData.wnId.firstSegment.toInt()
            entry["dp_position"] = wnData.wnId.thirdSegment
            entry["dp_id"] = wnData.getExtra("dp_id") ?: 0
            entry["action"] = wnData.getExtra("invoke_action") ?: 4
            val body = HashMap<String, Any>()
            body["report_items"] = mutableListOf(entry)
            post(url, body, callback)
        }
    }

    private fun post(path: String, body: Map<String, Any>?, callback: ResultCallback<String>?) {
        val info = LoginInfoHolder.getLoginInfo()
        RequestBuilder.create()
            .setBaseUrl(ServerUrls.serverUrl)
            .setCookies(info.getMap())
            .put(path, body, ReportCallback(callback))
    }

    private fun generateTraceId(): String {
        val time = TimeUtil.currentTime()
        val account = LoginInfoHolder.getLoginInfo().getAccountId().replace("@wx.gardatec.com", "")
        val rand = RandomUtils.randomInt(0, 10000)
        val part = RandomUtils.randomDouble(rand, Random.Default)
        // The trace id joins a fixed prefix, the current time, the floored random part left-padded
        // with zeros to at least four digits, and the account id with a fixed suffix removed. For
        // example, a part of 37.6 becomes 0037.
        return "100400" + time + floor(part.toDouble()).toInt().toString().padStart(4, '0') + account
    }

    /** Adapts the internal-style callback into [ResultCallback]. */
    class ReportCallback(private val callback: ResultCallback<String>?) : HttpCallback {

        override fun onResponse(code: Int, header: Map<String, List<String>>, body: String) {
            // Success is reported only for code 0, with an empty message and the raw body passed
            // through.
            callback?.onResult(code == 0, code, "", body)
        }
    }

    companion object {
        private const val ITEM_QUERY_PATH =
            "/fbp/dp/v1/trpc.com.tencent.fit.furecom.query.vo.facade.furecom_query_vo_service.furecom_unified_query_dp_message"
        private const val REPORT_PATH =
            "/fbp/dp/v1/trpc.com.tencent.fit.furecom.query.vo.facade.furecom_query_vo_service.furecom_sumbit_check_value"
    }
}
