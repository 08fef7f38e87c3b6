/*
 * Wraps the two popup endpoints for the version-update reminder. queryPopup asks the server
 * whether the reminder should show for a unique key, and reportPopup tells the server it was
 * shown. Both requests use the base host, the current cookies and the upgrade module. Both send
 * the fixed SCENE_KEY, so the query and the report refer to the same scene.
 */
package appupdate

import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import app.config.ServerUrls
import app.json.JsonObject
import logging.Logger3
import netreq.RequestBuilder
import net.garrobex.ResponseCallback

/**
 * 应用升级弹窗接口
 *
 * fuaplMaterialAo/queryPopup  — 查询是否需要弹窗
 * fuaplMaterialAo/reportPopup — 上报弹窗展示
 */
object PopupApi {

    /**
     * Scene identifier sent in both requests and used to pick the matching entry out of the query
     * response.
     */
    private const val SCENE_KEY = "app_version_update_remind"

    /**
     * 查询弹窗结果，通过回调返回 need_pop 布尔值。
     *
     * @param uniqueKey 本次更新的唯一标识
     */
    fun queryPopup(uniqueKey: String, callback: (Boolean) -> Unit) {
        // The request wraps one scene entry in a popup_req list, which matches the list-shaped
        // popup_resp that the response handler scans.
        val body = mapOf(
            "popup_req" to listOf(
                mapOf(
                    "scene_key" to SCENE_KEY,
                    "unique_key" to uniqueKey,
                )
            )
        )
        RequestBuilder.factory.create()
            .setHost(ServerUrls.baseUrl)
            .setCookies(KCookieHelper.cookieInfo.toMap())
            .setModule(KModule.upgrade, "queryPopup")
            .postParams(
                "/fbp/fund/v1/fuapl.material.ao.facade.FuaplMaterialAo.queryPopup",
                body,
                object : ResponseCallback {
                    override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                        // callback gets need_pop from the first popup_resp entry whose scene_key
                        // equals SCENE_KEY. It gets false for a non-zero code, a missing
                        // popup_resp array, no matching entry, or an exception while parsing.
                        if (code == 0) {
                            ReporterHub.reportInfo(KModule.upgrade, "queryPopup", body)
                            try {
                                val json = JsonObject(body)
                                val popupResps = json.getJsonArray("popup_resp")
                                if (popupResps != null) {
                                    for (i in 0 until popupResps.size) {
                                        val resp = popupResps.getJsonObject(i)
                                        if (resp != null && resp.optString("scene_key") == SCENE_KEY) {
                                            val needPop = resp.optBoolean("need_pop")
                                            callback.invoke(needPop)
                                            // Returning here stops the scan, so when several
                                            // entries share SCENE_KEY only the first one decides.
                                            return
                                        }
                                    }
                                    callback.invoke(false)
                                } else {
                                    callback.invoke(false)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Logger3.error("queryPopup: ${e.message}")
                                callback.invoke(false)
                            }
                        } else {
                            callback.invoke(false)
                        }
                    }
                }
            )
    }

    /**
     * 上报弹窗展示。
     */
    fun reportPopup(uniqueKey: String) {
        val body = mapOf(
            "scene_key" to SCENE_KEY,
            "unique_key" to uniqueKey,
        )
        RequestBuilder.factory.create()
            .setHost(ServerUrls.baseUrl)
            .setCookies(KCookieHelper.cookieInfo.toMap())
            .setModule(KModule.upgrade, "reportPopup")
            .postParams(
                "/fbp/fund/v1/fuapl.material.ao.facade.FuaplMaterialAo.reportPopup",
                body,
                object : ResponseCallback {
                    // No result reaches the caller. Only a response with code 0 is passed to the
                    // reporter, and other codes are ignored.
                    override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                        if (code == 0) {
                            ReporterHub.reportInfo(KModule.upgrade, "reportPopup", body)
                        }
                    }
                }
            )
    }
}
