/*
 * Serves a bridge request to show a share panel. The message map is converted to JSON and back
 * into a SharePanelConfig. Its entries are then filtered by scene availability and checked. The
 * outcome reaches the caller only through the callback: 0 on success, -3 when a check fails, and
 * -1 when the holder cannot share or the data is invalid.
 */
package app.share

import analytics.ReporterHub
import com.cybelio.kmm.kjson.GsonHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.share.model.SharePanelItem
import jsbridge.JsResponse

object SharePanelBridge {

    @JvmStatic
    fun showSharePanel(
        holder: PageBridgeHost,
        msg: Map<*, *>,
        callback: (Any?) -> Unit,
    ) {
        try {
            val json = GsonHelper.toJson(msg)
            // The !! turns a null parse into an exception, which the catch reports as invalid
            // data.
            val config = GsonHelper.fromJson(json, SharePanelConfig::class.java)!!
            val share = holder.share
            if (share == null) {
                callback(JsResponse.createResponse(-1, "fail, current holder not support", HashMap<String, Any>()))
                return
            }
            // An absent or empty info list shows the default panel with no item list.
            if (config.info.isNullOrEmpty()) {
                share.mergeAndShow(holder.context, 1, null)
            } else {
                val temp = ArrayList<SharePanelItem>()
                config.info.orEmpty().forEach {
                    val scene = it.shareScene()
                    // Entries whose scene is unavailable are dropped silently. The first available
                    // entry that fails its check aborts the call before any panel is shown.
                    if (scene.available()) {
                        val result = scene.check(it.config)
                        if (!result.first) {
                            ReporterHub.reportInfo(KModule.jssdk,
                                "showSharePanel",
                                "" + "参数不正确, " + result.second)
                            callback(JsResponse.createResponse(-3, "参数不正确, " + result.second, HashMap<String, Any>()))
                            return
                        }
                        temp.add(it)
                    }
                }
                // If every entry was filtered out, the call falls back to the same default panel.
                if (temp.isEmpty()) {
                    share.mergeAndShow(holder.context, 1, null)
                } else {
                    share.showSharePanel(holder.context, temp, config, 1, null)
                }
            }
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (ex: Exception) {
            // The exception's text is put into the response message.
            callback(JsResponse.createResponse(-1, "data invalid:$ex", emptyMap<String, Any>()))
        }
    }
}
