/*
 * Queries the server for the latest master package tied to an sc id and hands the raw response
 * body to the caller. queryLatestMasterApk builds a token from sc, posts it with sc_id as form
 * params using the shared base host and the current cookies, and reports the start under the
 * business module; AppUpdateCallback then reports the body and forwards it unparsed.
 */
package app.update

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import app.config.ServerUrls
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import app.jsbridge.SafeCenterModule
import analytics.ReporterHub

class AppUpdateQuery {
    companion object {

    }

    /**
     * 应用更新：查询最新的主包信息
     */
    fun queryLatestMasterApk(
        sc: String,
        function: (String) -> Unit
    ) {
        // 请求 token：sc 加盐后做摘要
        val token = SafeCenterModule().sm3Encrypt("$sc-TOKEN_SALT_PLACEHOLDER")
        val queryMap = mapOf(
            "token" to token,
            "sc_id" to sc
        )
        val businessModule = KModule.business
        ReporterHub.reportInfo(businessModule, "appUpdate", "start: $queryMap")
        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().toMap())
            .setModule(businessModule, "appUpdate")
            .postParams(
                url = "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryAppLastMasterApk",
                params = queryMap,
                iNet = AppUpdateCallback(function)
            )

    }

    class AppUpdateCallback(private val function: (String) -> Unit) : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            // Only code 0 reaches function; any other code returns without calling it, so a caller
            // gets no signal that the query failed.
            if (code == 0) {
                ReporterHub.reportInfo(KModule.business, "appUpdate", body)
                function.invoke(body)
            }
        }
    }
}
