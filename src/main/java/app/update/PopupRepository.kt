/*
 * Asks the server whether the app-version update reminder popup should be shown for a unique key,
 * and reports the popup back. queryPopup posts a JSON body whose popup_req list holds one
 * scene_key/unique_key entry; PopupQueryCallback scans popup_resp for that scene and passes its
 * need_pop flag to the caller, falling back to false on every other outcome. reportPopup posts the
 * same pair as flat form params and only logs a successful reply, returning nothing to its caller.
 */
package app.update

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import analytics.ReporterHub
import app.config.ServerUrls
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import app.json.JsonObject
import logging.Logger3

object PopupRepository {
    fun queryPopup(uniqueKey: String, callback: (Boolean) -> Unit) {
        val queryMap = mapOf(
            "popup_req" to listOf(mapOf(
                "scene_key" to "app_version_update_remind",
                "unique_key" to uniqueKey
            ))
            )
        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().toMap())
            .setModule(KModule.upgrade, "queryPopup")
            // The nested popup_req list goes as a JSON body.
            .postJson(
                "/fbp/fund/v1/fuapl.material.ao.facade.FuaplMaterialAo.queryPopup",
                org.json.JSONObject(queryMap).toString(),
                PopupQueryCallback(callback))
    }

    /**
     * Sends the same scene_key/unique_key pair that queryPopup asks about, but as flat form
     * params; there is no caller callback, so a failed report is never surfaced.
     */
    fun reportPopup(uniqueKey: String) {
        val reportMap = mapOf(
            "scene_key" to "app_version_update_remind",
            "unique_key" to uniqueKey
        )
        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().toMap())
            .setModule(KModule.upgrade, "reportPopup")
            .postParams(
                "/fbp/fund/v1/fuapl.material.ao.facade.FuaplMaterialAo.reportPopup",
                reportMap,
                PopupReportCallback())
    }


    class PopupQueryCallback(private val callback: (Boolean) -> Unit) : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            // On a non-zero code the callback gets false.
            if (code == 0) {
                ReporterHub.reportInfo(KModule.upgrade, "queryPopup", body)
                // A body that fails to parse, or any other exception here, lands in the catch and
                // yields false, so callback is invoked on every path through onResponse.
                try {
                    val bodyJsonObject = JsonObject(body)
                    val popupArray = bodyJsonObject.getJsonArray("popup_resp")
                    if (popupArray != null){
                        // callback fires once, for the first item whose scene_key matches. If
                        // popup_resp holds no match, it gets false.
                        for (index in 0 until popupArray.size()){
                            val popupItem = popupArray.getJsonObject(index)
                            // A null item is skipped and the scan goes on to the next index rather
                            // than stopping.
                            if (popupItem != null){
                                val sceneKey = popupItem.optString("scene_key")
                                // For popup_resp [{scene_key: "other"}, {scene_key:
                                // "app_version_update_remind", need_pop: true}], index 0 is
                                // skipped and index 1 passes true, then the method returns before
                                // the trailing false call.
                                if (sceneKey == "app_version_update_remind"){
                                    // 是否需要弹出提示更新
                                    val needPop = popupItem.optBoolean("need_pop")
                                    callback.invoke(needPop)
                                    return
                                }
                            }
                        }
                        callback.invoke(false)
                    }else{
                        // 弹框为null 默认not need pop
                        callback.invoke(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 默认不弹出
                    Logger3.error("queryPopup: ${e.message}")
                    callback.invoke(false)
                }
            } else {
                callback.invoke(false)
            }
        }
    }

    /**
     * Logs the reply body only when the code is 0; other codes are ignored.
     */
    class PopupReportCallback : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            if (code == 0) {
                ReporterHub.reportInfo(KModule.upgrade, "reportPopup", body)
            }
        }
    }
}
