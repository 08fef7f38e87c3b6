/*
 * Reads a global share setup once from the config service, holding a "config" object of
 * placeholder values and a "templates" object keyed by share type (web, pic, snapshot). buildPanel
 * takes the template for a type, turns it into the panel settings, then fills the placeholders in
 * its "info" string and parses the result as a JSON array of share items. The parsed instance is
 * cached in the companion object; a parse failure leaves the cache null, so the next loadInstance
 * call reads and parses again.
 */
package com.tencent.fennovex.helper.share

import android.net.Uri
import app.json.JsonArray
import app.json.JsonObject
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.share.model.SharePanelItem
import logging.LogUtil as LogUtils
import router2.ServiceLocator

class ShareConfig(
    val config: JsonObject?,
    private val templates: JsonObject?,
) {

    companion object {
        const val TYPE_WEB = "web"
        const val TYPE_PIC = "pic"
        const val TYPE_SNAPSHOT = "snapshot"

        private var instance: ShareConfig? = null

        fun loadInstance(): ShareConfig? {
            if (instance == null) {
                val json = (ServiceLocator.get(IConfigService::class.java) as IConfigService).getString("globalShareConfig", "{}")
                instance = try {
                    val jsonObj = JsonObject(json)
                    // Both parts come from one JSON text under "config" and "templates"; any
                    // exception from parsing is logged and yields null instead of propagating.
                    val c = jsonObj.getJsonObject("config")
                    val t = jsonObj.getJsonObject("templates")
                    ShareConfig(c, t)
                } catch (e: Exception) {
                    LogUtils.error("parse config error: $e")
                    null
                }
            }
            return instance
        }
    }

    // create panel and items with data
    fun buildPanel(
        type: String,
        url: String? = null, // 以后端config的link优先, 若没有才用该url
        imgUrl: String? = null,
        uniqueData: Map<String, String>? = null,
    ): Pair<SharePanelConfig?, List<SharePanelItem>> {
        val t = templates?.getJsonObject(type)
        // When no template exists for the type, t is null and t.toString() passes the text "null"
        // to the parser.
        val panelCfg: SharePanelConfig? =
            GsonHelper.fromJson(t.toString(), SharePanelConfig::class.java) as SharePanelConfig?

        var items: ArrayList<SharePanelItem>? = null

        t?.let {
            // A template with no "info" leaves items null, so the caller gets an empty item list.
            var newt = it.optString("info") ?: return@let
            // Config values are substituted first, so a config entry named "link" fills ${link}
            // before the url argument can. Example: config {"title":"Hi"} turns "${title}" into
            // "Hi".
            config?.toMap()?.forEach { entry ->
                val key = entry.key
                var value = entry.value.toString()
                // 外部imgUrl非空时，用它替换global_icon
                if ("global_icon" == key && !imgUrl.isNullOrEmpty()) {
                    value = imgUrl
                }
                newt = newt.replace("\${$key}", value)
            }
            var newUrl = url
            url?.let {
                try {
                    // Each entry of "addon_link_query" is added as a query parameter, so "/p?x=1"
                    // with {"from":"share"} becomes "/p?x=1&from=share"; on any exception newUrl
                    // keeps the raw url.
                    val uriBuilder = Uri.parse(it).buildUpon()
                    val appendQueryParam = config?.getMap("addon_link_query")
                    appendQueryParam?.forEach {
                        uriBuilder.appendQueryParameter(it.key, it.value.toString())
                    }
                    newUrl = uriBuilder.build().toString()
                } catch(e: Exception) {

                }
                newUrl?.let{
                    newt = newt.replace("\${link}", it)
                }
            }
            imgUrl?.let {
                newt = newt.replace("\${imgUrl}", it)
            }
            uniqueData?.get(SharePanelConfig.EXTRA_PIC_LOCAL_ID)?.let {
                newt = newt.replace("\${localId}", it)
            }

            // An empty "info" string yields an empty list instead of a JSON parse of "".
            items = if (newt.isEmpty()){
                arrayListOf<SharePanelItem>()
            } else{
                arrayListOf<SharePanelItem>().also { i ->
                    val aa = JsonArray(newt)
                    for (index in 0 until aa.size()) {
                        val item = aa.getJsonObject(index)
                        // Items whose scene is missing or empty are skipped.
                        val scene = item?.optString("scene")?.ifEmpty { null }
                        val config: MutableMap<String, Any?> = mutableMapOf()

                        item?.getMap("config")?.let {
                            config.putAll(it)
                        }
                        // These keys are set after the item's own config is copied, so they
                        // override same-named entries; origin_link is the url as passed, without
                        // the added query parameters.
                        config["origin_link"] = url
                        config["origin_imgUrl"] = imgUrl

                        scene?.let{
                            val item = SharePanelItem(it, config)
                            i.add(item)
                        }
                    }
                }
            }
        }
        return Pair(panelCfg, items ?: arrayListOf())
    }

}
