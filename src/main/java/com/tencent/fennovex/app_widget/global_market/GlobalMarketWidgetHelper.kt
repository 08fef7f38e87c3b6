/*
 * Drives the global market home-screen widget: it turns a server JSON payload into a
 * GlobalMarketInfo, caches it per user and widget id, and draws it into the widget's RemoteViews
 * as a list of index quote rows. decodeData2Info parses the payload and may seed the widget's
 * stored index selection. innerUpdate first writes or clears the cache, then applies three
 * withRemoteViews passes in a fixed order: data content, then click targets, then an optional
 * caller visitor. The network-error, logged-out and cache-only paths all go through innerUpdate,
 * and their visitors override the visibility set earlier to show an empty state.
 */
package com.tencent.fennovex.app_widget.global_market

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import androidx.core.widget.RemoteViewsCompat
import androidx.core.widget.RemoteViewsCompat.RemoteCollectionItems
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.app_widget.BaseWidgetHelper
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.R
import com.tencent.fennovex.app_widget.WidgetColorIds
import com.tencent.fennovex.app_widget.WidgetDrawableIds
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.WidgetLayoutIds
import com.tencent.fennovex.app_widget.componets.setting.GlobalMarketWidgetSettingsActivity
import com.tencent.fennovex.basemodule.ViewUnit
import com.tencent.fennovex.widget.desktop_widget.GlobalMarketWidget
import app.common2.AppContext
import app.json.JsonObject
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import logging.Logger3
import storage.ResultFactory

open class GlobalMarketWidgetHelper(widgetId: Int) : BaseWidgetHelper<GlobalMarketInfo>(widgetId) {
    override fun name(): String {
        return "app.widget"
    }

    override fun remoteViewId(): Int {
        return WidgetLayoutIds.globalMarketWidget
    }

    /**
     * 切换刷新加载状态
     */
    override fun setRefresh(isRefreshing: Boolean) {
        // The loading spinner and the refresh icon are shown one at a time: true shows the spinner
        // and hides the icon, false does the reverse.
        withRemoteViews {
            setViewVisibility(R.id.refresh_loading, if (isRefreshing) View.VISIBLE else View.GONE)
            setViewVisibility(R.id.refresh_icon, if (isRefreshing) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Builds one quote row. The row only sets a fill-in intent that carries a data URI. It is
     * merged with the template pending intent set on the list in innerUpdate, since collection
     * rows take fill-in intents rather than their own pending intents.
     */
    private fun constructRemoteViews(
        context: Context,
        item: IndexRealTimeQuoteInfo
    ): RemoteViews {
        val viewLayoutId = WidgetLayoutIds.globalMarketItem
        val rv = RemoteViews(context.packageName, viewLayoutId)
        val fillInIntent = Intent()
        val uri = GlobalMarketUriFactory.buildZsxqUri(WIDGET_NAME, item.click_redirect_url)
        fillInIntent.setData(uri)
        rv.setOnClickFillInIntent(R.id.global_market_item, fillInIntent)

        // Region text and colors come from optional region info. The second argument to
        // ViewUnit.parseColor is the default color, and the background default is the same hue at
        // a low 0x1A alpha.
        rv.setTextViewText(R.id.item_zone_flag, item.index_region_info?.index_region)
        rv.setTextColor(
            R.id.item_zone_flag, ViewUnit.parseColor(
                item.index_region_info?.index_region_font_color, Color.parseColor("#FA6525")
            )
        )
        RemoteViewsCompat.setViewBackgroundColor(
            rv,
            R.id.item_zone_flag, ViewUnit.parseColor(
                item.index_region_info?.index_region_background_color,
                Color.parseColor("#1AFA6525")
            )
        )
        rv.setTextViewText(R.id.item_index_name, item.index_base_info.index_name)
        rv.setTextViewText(R.id.item_increase_name, item.index_price_info.getRateDisplayText())
        rv.setTextViewText(R.id.item_index_price, item.index_price_info.price)

        // Zero is tested first, so a zero rate is always drawn flat. Any rate that is neither zero
        // nor increasing gets the fall color.
        val colorId = if (item.index_price_info.isZeroRate()) {
            WidgetColorIds.quoteFlat
        } else if (item.index_price_info.isIncreasingRate()) {
            WidgetColorIds.quoteRise
        } else {
            WidgetColorIds.quoteFall
        }
        rv.setTextColor(R.id.item_increase_name, context.resources.getColor(colorId, context.theme))
        return rv
    }

    /**
     * Row ids are the widget id plus the row index, so widget 42 with three rows gives 42, 43 and
     * 44. A null list yields an empty collection.
     */
    private fun getRemoteCollectionItems(
        context: Context,
        list: List<IndexRealTimeQuoteInfo>?
    ): RemoteCollectionItems {
        // Build the RemoteCollectionItems object for the collection
        val rciBuilder: RemoteCollectionItems.Builder = RemoteCollectionItems.Builder()
        list?.forEachIndexed { index, item ->
            val id: Long = getWidgetId() + (index).toLong()
            val view = constructRemoteViews(context, item)
            rciBuilder.addItem(id, view)
        }
        // Stable ids rely on the index-based ids above. A view type count of one matches every row
        // using the same item layout.
        rciBuilder.setHasStableIds(true)
        rciBuilder.setViewTypeCount(1)
        return rciBuilder.build()
    }

    /**
     * Reads the JSON stored under this widget's key in the current user's store. A missing entry,
     * a JSON null or a parse failure all return null.
     */
    private fun getCacheData(): GlobalMarketInfo? {
        val store = ResultFactory.FACTORY.getStorage(KCookieHelper.getCookieInfo().getUserId());
        val cacheKey = buildCacheKey(getWidgetId())
        val json = store.getString2(cacheKey, null)

        return if (json != null) {
            try {
                WidgetHelper.getJson().decodeFromString(
                    GlobalMarketInfo.serializer().nullable,
                    json
                )
            } catch (e: Exception) {
                Logger3.error("parse info error: $e")
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * The cache is updated before drawing. Non-null data is serialized and stored, while null
     * removes the entry, so the error and logged-out paths also erase cached data.
     */
    private fun innerUpdate(data: GlobalMarketInfo? = null, visitor: ((RemoteViews) -> Unit)? = null) {
        logger.i("innerUpdeta: ${data}")

        // 缓存数据
        val store = ResultFactory.FACTORY.getStorage(KCookieHelper.getCookieInfo().getUserId());
        val cacheKey = buildCacheKey(getWidgetId())
        if (data != null) {
            val buildJson = Json.encodeToString(GlobalMarketInfo.serializer(), data)
            store.putString2(cacheKey, buildJson)
        } else {
            store.remove2(cacheKey)
        }

        withRemoteViews {
            setTextViewText(R.id.global_market_title, "环球市场")
            // When data is null this block sets only the title and leaves list and empty-state
            // visibility unchanged. The visitor is expected to set them.
            if (data != null) {
                setViewVisibility(R.id.global_market_empty, View.GONE)
                setViewVisibility(R.id.global_market_list, View.VISIBLE)
                setViewVisibility(R.id.global_market_time, View.VISIBLE)
                // Uses the application context. The non-null assertion throws if no application is
                // available.
                val context = AppContext.getApplication()!!
                val remoteCollectionItems =
                    getRemoteCollectionItems(context, data?.quoteNodes)
                logger.i("global market items size: ${remoteCollectionItems.itemCount}")
                // Hands the rows straight to the RemoteViews under this widget's id, so no
                // RemoteViewsService is involved.
                RemoteViewsCompat.setRemoteAdapter(context, this, getWidgetId(), R.id.global_market_list, remoteCollectionItems)

                // Template for row clicks, with no URI of its own. Each row's fill-in intent
                // supplies the data.
                val pendingIntent = WidgetHelper.createViewPendingIntent(getWidgetId(), null)
                setPendingIntentTemplate(R.id.global_market_list, pendingIntent)

                // An empty date is shown as "--".
                val date = data.date.ifEmpty { "--" }
                setTextViewText(R.id.global_market_time, "更新至 ${date}")
            }
        }

        // 固定点击跳转环球市场
        withRemoteViews {
            setOnClickPendingIntent(
                android.R.id.background,
                WidgetHelper.createViewPendingIntent(
                    getWidgetId(),
                    GlobalMarketUriFactory.buildHqUri(getWidgetName(), data?.jumpUrl)
                )
            )
            setOnClickPendingIntent(
                R.id.btn_go_login,
                WidgetHelper.createViewPendingIntent(
                    getWidgetId(),
                    GlobalMarketUriFactory.buildHqUri(getWidgetName(), data?.jumpUrl)
                )
            )
            // The refresh button sends a broadcast with a custom action tagged with this widget
            // id.
            setOnClickPendingIntent(
                R.id.btn_refresh, WidgetHelper.createBroadcastPendingIntent(
                    "android.appwidget.action.APPWIDGET_GLOBAL_MARKET_UPDATE",
                    getWidgetId()
                )
            )
            setOnClickPendingIntent(
                R.id.widget_settings,
                WidgetHelper.createActivityPendingIntent(
                    getWidgetId(),
                    GlobalMarketWidgetSettingsActivity::class.java
                )
            )
        }

        // Runs last so the visitor's visibility and text settings win over both earlier blocks.
        withRemoteViews {
            visitor?.invoke(this)
        }
    }

    /**
     * Returns null for a null payload. Each list field is a JSON string nested inside the object
     * and is decoded on its own. A decode failure or JSON null becomes an empty list.
     */
    override fun decodeData2Info(data: JsonObject?): GlobalMarketInfo? {
        var info: GlobalMarketInfo? = null
        if (data != null) {
            val widget_policy = data?.getJsonObject("widget_policy")
            val jumpUrl = widget_policy?.optString("click_redirect_url")
            val supportedIndexListStr = data.optString("supported_index_list")
            val supportedIndexList = try {
                WidgetHelper.getJson().decodeFromString(
                    ListSerializer(IndexBaseInfo.serializer()).nullable,
                    supportedIndexListStr
                )
            } catch (e: Exception) {
                Logger3.error("parse info error: $e")
                e.printStackTrace()
                null
            } ?: listOf()
            // Side effect: the supported index list is handed to the settings screen's saveConfigs
            // on every decode, even when it is empty.
            GlobalMarketWidgetSettingsActivity.saveConfigs(supportedIndexList)

            // Missing time fields become empty strings rather than null.
            val current_hm_time = widget_policy?.optString("current_hm_time") ?: ""
            val current_md_hm_time = widget_policy?.optString("current_md_hm_time") ?: ""

            val global_core_country_index_list =
                data.optString("global_core_country_index_list")
            val coreCountryIndexList = try {
                WidgetHelper.getJson().decodeFromString(
                    ListSerializer(IndexRealTimeQuoteInfo.serializer()).nullable,
                    global_core_country_index_list
                )
            } catch (e: Exception) {
                Logger3.error("parse info error: $e")
                e.printStackTrace()
                null
            } ?: listOf()
            val global_major_index_list =
                data.optString("global_major_index_list")
            val globalMajorIndexList =
                try {
                    WidgetHelper.getJson().decodeFromString(
                        ListSerializer(IndexRealTimeQuoteInfo.serializer()).nullable,
                        global_major_index_list
                    )
                } catch (e: Exception) {
                    Logger3.error("parse info error: $e")
                    e.printStackTrace()
                    null
                } ?: listOf()

            // Seeds the selection only when the widget is registered and its stored selection is
            // missing, unparseable or empty. In that case it is filled with the base info of every
            // major index, written back to extra, and the widget is re-registered.
            val aWidget = LctAppWidgetManager.getWidgetInfo(getWidgetId())
            if (aWidget != null) {
                val selectedListStr =
                    aWidget.extra[GlobalMarketWidget.KEY_INDEX_CONFIGS]
                val selectedList: MutableList<IndexBaseInfo>? = if (selectedListStr != null) {
                    try {
                        WidgetHelper.getJson().decodeFromString(
                            ListSerializer(IndexBaseInfo.serializer()).nullable,
                            selectedListStr
                        ) as MutableList<IndexBaseInfo>?
                    } catch (e: Exception) {
                        Logger3.error("parse info error: $e")
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
                val selectedListIs = selectedList ?: mutableListOf()
                if (selectedListIs.isEmpty()) {
                    selectedListIs.addAll(globalMajorIndexList.map { it.index_base_info })
                    aWidget.extra.put(
                        GlobalMarketWidget.KEY_INDEX_CONFIGS,
                        Json.encodeToString(
                            ListSerializer(IndexBaseInfo.serializer()), selectedListIs
                        ))
                    LctAppWidgetManager.registerWidget(aWidget, null)
                }
            }

            // Arguments are positional: the two time strings, the jump URL, the core-country list,
            // the major list, and the current wall-clock time in milliseconds.
            info = GlobalMarketInfo(
                current_hm_time,
                current_md_hm_time,
                jumpUrl, coreCountryIndexList, globalMajorIndexList,
                System.currentTimeMillis(),
            )
        }
        return info
    }

    /**
     * Decodes and then draws. A null or unusable payload therefore reaches innerUpdate as null and
     * clears the cache.
     */
    override fun updateWidget(data: JsonObject?) {
        innerUpdate(decodeData2Info(data))
    }

    override fun updateWidget(data: GlobalMarketInfo?) {
        innerUpdate(data)
    }

    /**
     * When logged in, a valid cache is redrawn, which also rewrites it. Otherwise the cache is
     * removed and a network-error empty state is shown, with the login button hidden.
     */
    override fun updateNetError() {
        if (KCookieHelper.isLoggedIn()) {
            val cacheData = getCacheData()
            if (cacheData?.isCacheValid() == true) {
                updateWidget(cacheData)
            } else {
                innerUpdate(null) {
                    RemoteViewsCompat.setViewBackgroundResource(
                        it,
                        android.R.id.background,
                        WidgetDrawableIds.widgetBackground
                    )

                    // INVISIBLE rather than GONE keeps the time view's space in the layout.
                    it.setViewVisibility(R.id.global_market_time, View.INVISIBLE)
                    it.setViewVisibility(R.id.global_market_list, View.GONE)
                    it.setViewVisibility(R.id.global_market_empty, View.VISIBLE)

                    it.setTextViewText(R.id.net_state, "网络异常\n请检查网络")
                    it.setViewVisibility(R.id.btn_go_login, View.GONE)

                    it.setTextViewText(R.id.global_market_title, "环球市场")
                }
            }
        } else {
            updateUnLogin()
        }
    }

    /**
     * Clears the cache and shows an empty state with a login prompt. The login button opens the
     * URI set in innerUpdate's second block.
     */
    override fun updateUnLogin() {
        innerUpdate(null) {
            RemoteViewsCompat.setViewBackgroundResource(
                it,
                android.R.id.background,
                WidgetDrawableIds.widgetBackground
            )
            it.setViewVisibility(R.id.global_market_time, View.INVISIBLE)
            it.setViewVisibility(R.id.global_market_list, View.GONE)
            it.setViewVisibility(R.id.global_market_empty, View.VISIBLE)
            it.setViewVisibility(R.id.btn_go_login, View.VISIBLE)

            it.setTextViewText(R.id.net_state, "登录App获取环球市场行情")
            it.setTextViewText(R.id.btn_go_login, "前往登录")

            it.setTextViewText(R.id.global_market_title, "环球市场")
        }
    }

    /**
     * When logged in, cached data is drawn without the validity check used in updateNetError. A
     * null cache clears the entry and leaves earlier list visibility as it was.
     */
    override fun updateWithCache() {
        Logger3.info("updateWithCache: ${getWidgetId()}")
        if (KCookieHelper.isLoggedIn()) {
            updateWidget(getCacheData())
        } else {
            updateUnLogin()
        }
    }

    companion object {
        /**
         * The key is per widget, for example widget 7 gives "chosenWidget_Cache_Global_Market_7".
         * Because the store is fetched per user id, the same key under different users refers to
         * separate entries.
         */
        private const val KEY_CACHE_PREFIX: String = "chosenWidget_Cache_Global_Market"

        private fun buildCacheKey(widgetId: Int) = "${KEY_CACHE_PREFIX}_${widgetId}"

        fun getWidgetName() = WIDGET_NAME

        /**
         * Used directly for row URIs and through getWidgetName for the widget-level click URIs.
         */
        private val WIDGET_NAME = "hqmid"
    }
}
