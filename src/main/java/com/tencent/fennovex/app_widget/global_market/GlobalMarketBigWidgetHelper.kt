/*
 * Renders the large global-market home-screen widget from a GlobalMarketInfo: a list of up to two
 * index quotes, nine index text slots, an update time and buttons for login, refresh and settings.
 * Every update path ends in innerUpdate, which first saves the info as JSON under a per-widget key
 * in a store scoped to the current cookie key (or removes that key when the info is null). It then
 * applies the content, then the click handlers, then an optional caller block that can override
 * what was set before. updateNetError and updateWithCache read that cache back through
 * getCacheData, so a later update can show the last saved quotes.
 */
package com.tencent.fennovex.app_widget.global_market

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RemoteViews
import androidx.core.widget.RemoteViewsCompat
import androidx.core.widget.RemoteViewsCompat.setViewBackgroundColor
import androidx.core.widget.RemoteViewsCompat.setViewBackgroundResource
import app.common2.AppContext
import app.json.JsonObject
import logging.Logger3
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.app_widget.WidgetColorIds
import com.tencent.fennovex.app_widget.WidgetDrawableIds
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.WidgetLayoutIds
import com.tencent.fennovex.app_widget.WidgetResIds
import com.tencent.fennovex.app_widget.componets.setting.GlobalMarketWidgetSettingsActivity
import com.tencent.fennovex.basemodule.ViewUnit
import com.tencent.renderer.component.text.TextShadowSpan
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import storage.ResultFactory

/**
 * Widget helper bound to one app widget id; that id picks the cache key, the list item ids and
 * every pending intent built here.
 */
class GlobalMarketBigWidgetHelper(widgetId: Int) : GlobalMarketWidgetHelper(widgetId) {

    companion object {
        private const val WIDGET_NAME = "hqbig"
        /**
         * Prefix of the cache key; buildCacheKey appends "_" and the widget id, so widget 7 uses
         * "chosenWidget_Cache_Global_Market_Big_7".
         */
        private const val KEY_CACHE_PREFIX = "chosenWidget_Cache_Global_Market_Big"

        private fun buildCacheKey(appWidgetId: Int): String {
            return "$KEY_CACHE_PREFIX" + "_$appWidgetId"
        }

        fun getWidgetName() = WIDGET_NAME
    }

    override fun name(): String {
        return "app.widget"
    }

    override fun remoteViewId(): Int {
        return WidgetLayoutIds.globalMarketBigWidget
    }

    /**
     * Builds one row of the quote list. The fill-in intent only carries a data URI, which is
     * merged with the template pending intent that innerUpdate sets on quoteList.
     */
    private fun constructRemoteViews(
        context: Context,
        indexInfo: IndexRealTimeQuoteInfo
    ): RemoteViews {
        val items = RemoteViews(context.packageName, WidgetLayoutIds.globalMarketBigItem)
        items.setOnClickFillInIntent(
            WidgetResIds.quoteItemRoot,
            Intent().apply {
                data = GlobalMarketUriFactory.buildZsxqUri(
                    WIDGET_NAME,
                    indexInfo.click_redirect_url
                )
            }
        )
        items.setTextViewText(
            WidgetResIds.quoteRegion,
            indexInfo.index_region_info?.index_region
        )
        // The region badge falls back to an orange text colour when the region info or its colour
        // is missing or can't be parsed by ViewUnit.parseColor.
        items.setTextColor(
            WidgetResIds.quoteRegion,
            ViewUnit.parseColor(
                indexInfo.index_region_info?.index_region_font_color,
                Color.parseColor("#FA6525")
            )
        )
        // The fallback background has the same RGB as the text fallback with alpha 0x1A (#AARRGGBB
        // form), so it is a faint tint of the text colour.
        items.setViewBackgroundColor(
            WidgetResIds.quoteRegion,
            ViewUnit.parseColor(
                indexInfo.index_region_info?.index_region_background_color,
                Color.parseColor("#1AFA6525")
            )
        )
        items.setTextViewText(WidgetResIds.quoteName, indexInfo.index_base_info.index_name)
        items.setTextViewText(WidgetResIds.quoteRate, indexInfo.index_price_info.getRateDisplayText())
        items.setTextViewText(WidgetResIds.quotePrice, indexInfo.index_price_info.price)
        // Zero rate is checked first, so a zero rate gets the flat colour whatever
        // isIncreasingRate would say; otherwise an increasing rate gets the rise colour and
        // anything else the fall colour.
        val colorId = if (indexInfo.index_price_info.isZeroRate()) {
            WidgetColorIds.quoteFlat
        } else {
            if (indexInfo.index_price_info.isIncreasingRate()) {
                WidgetColorIds.quoteRise
            } else {
                WidgetColorIds.quoteFall
            }
        }
        items.setTextColor(WidgetResIds.quoteRate, context.resources.getColor(colorId, context.theme))
        return items
    }

    /**
     * Returns null when no string is stored under this widget's key or when the stored JSON fails
     * to decode; a decode failure is logged and not rethrown.
     */
    private fun getCacheData(): GlobalMarketInfo? {
        // The store is opened per cookie key, so a cache saved under one cookie key is not read
        // back under another.
        return ResultFactory.FACTORY.createStore(KCookieHelper.getCookieInfo().cookieKey)
            .getString2(buildCacheKey(widgetId), null)?.let {
                try {
                    WidgetHelper.getJson().decodeFromString<GlobalMarketInfo?>(it)
                } catch (e: Exception) {
                    Logger3.error("parse info error: $e")
                    e.printStackTrace()
                    null
                }
            }
    }

    /**
     * Builds the text for one map slot: the index name (or "---" when the info or name is null)
     * with a shadow span, then, only for non-null info, the price and rate on two more lines
     * coloured by the same flat/rise/fall rule as the list rows. A null argument yields just
     * "---\n".
     */
    fun getMapSpanText(indexRealTimeQuoteInfo: IndexRealTimeQuoteInfo?): CharSequence {
        val spanBuilder = SpannableStringBuilder()
        val context = AppContext.getApplication()
        spanBuilder.append(
            "${indexRealTimeQuoteInfo?.index_base_info?.index_name ?: "---"}\n",
            TextShadowSpan(
                10f, 10f, 10f,
                context.getColor(WidgetColorIds.mapTextShadow)
            ),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        if (indexRealTimeQuoteInfo != null) {
            val textColor = context.resources.getColor(
                if (indexRealTimeQuoteInfo.index_price_info.isZeroRate()) {
                    WidgetColorIds.quoteFlat
                } else {
                    if (indexRealTimeQuoteInfo.index_price_info.isIncreasingRate()) {
                        WidgetColorIds.quoteRise
                    } else {
                        WidgetColorIds.quoteFall
                    }
                },
                context.theme
            )
            // This span colours both the price line and the rate line, since they are appended as
            // a single string.
            spanBuilder.append(
                "${indexRealTimeQuoteInfo.index_price_info.getPriceText()}\n" +
                        indexRealTimeQuoteInfo.index_price_info.getRateDisplayText(),
                ForegroundColorSpan(textColor),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spanBuilder
    }

    /**
     * Wraps the quote nodes as collection items; a null list gives an empty collection.
     */
    fun getRemoteCollectionItems(
        context: Context,
        stockQuoteNodes: List<IndexRealTimeQuoteInfo>?
    ): RemoteViewsCompat.RemoteCollectionItems {
        val items = RemoteViewsCompat.RemoteCollectionItems.Builder()
        // Item ids are the widget id plus the position, e.g. widget 100 with two nodes gives ids
        // 100 and 101; these are the ids declared stable below.
        stockQuoteNodes?.forEachIndexed { index, it ->
            items.addItem(
                widgetId.toLong() + index,
                constructRemoteViews(context, it)
            )
        }
        items.setHasStableIds(true)
        items.setViewTypeCount(1)
        return items.build()
    }

    /**
     * Both parameters default to null, so innerUpdate() with no arguments clears the cache and
     * applies only the title and the click handlers.
     */
    private fun innerUpdate(
        info: GlobalMarketInfo? = null,
        block: (RemoteViews.() -> Unit)? = null
    ) {
        logger.i("innerUpdeta: $info")
        val store = ResultFactory.FACTORY.createStore(KCookieHelper.getCookieInfo().cookieKey)

        // The cache is written before any view change, so getCacheData sees this info even if
        // later steps fail.
        if (info != null) {
            store.putString2(
                buildCacheKey(widgetId),
                Json.encodeToString(info)
            )
        } else {
            // A null info drops the cached data; updateUnLogin and the no-cache branch of
            // updateNetError both go through here.
            store.remove2(buildCacheKey(widgetId))
        }
        // The content block; with null info it only sets the title and leaves list and map
        // visibility to the caller's block.
        withRemoteViews {
            this.setTextViewText(WidgetResIds.widgetTitle, "环球市场")
            if (info != null) {
                setViewVisibility(WidgetResIds.emptyLayout, View.GONE)
                setViewVisibility(WidgetResIds.quoteList, View.VISIBLE)
                setViewVisibility(WidgetResIds.contentLayout, View.VISIBLE)
                setViewVisibility(WidgetResIds.updateTime, View.VISIBLE)

                // subList returns a view of the first two nodes and is not a copy.
                val context = AppContext.getApplication()
                // The list shows at most the first two quote nodes
                val curStockItems = getRemoteCollectionItems(
                    context = context,
                    stockQuoteNodes = if (info.quoteNodes.size > 2) info.quoteNodes.subList(
                        0,
                        2
                    ) else info.quoteNodes
                )
                logger.i("global market items size: ${curStockItems.itemCount}")
                RemoteViewsCompat.setRemoteAdapter(
                    context, this, widgetId, WidgetResIds.quoteList,
                    curStockItems
                )
                // The template intent for the list rows; each row's fill-in intent from
                // constructRemoteViews supplies its own URI.
                val pendingIntent = WidgetHelper.createViewPendingIntent(widgetId, null)
                setPendingIntentTemplate(WidgetResIds.quoteList, pendingIntent)

                // An empty dateWithMD is shown as "--" after the prefix text.
                setTextViewText(
                    WidgetResIds.updateTime,
                    "更新至 ${info.dateWithMD.ifEmpty { "--" }}"
                )
                // Map slots are filled by position from mapData; a slot with no matching entry
                // gets neither text nor a click intent in this call.
                listOf(
                    WidgetResIds.mapIndex1,
                    WidgetResIds.mapIndex2,
                    WidgetResIds.mapIndex3,
                    WidgetResIds.mapIndex4,
                    WidgetResIds.mapIndex5,
                    WidgetResIds.mapIndex6,
                    WidgetResIds.mapIndex7,
                    WidgetResIds.mapIndex8,
                    WidgetResIds.mapIndex9
                ).forEachIndexed { index, it ->
                    val indexInfo = info.mapData.getOrNull(index)
                    if (indexInfo != null) {
                        this.setTextViewText(
                            it,
                            getMapSpanText(indexInfo)
                        )
                        this.setOnClickPendingIntent(
                            it,
                            WidgetHelper.createViewPendingIntent(
                                id = widgetId,
                                uri = GlobalMarketUriFactory.buildZsxqUri(
                                    widgetName = getWidgetName(),
                                    url = indexInfo.click_redirect_url
                                )
                            )
                        )
                    }
                }
            }
        }
        // Click handlers are set in every update, including the logged-out and error states.
        withRemoteViews {
            // The background and the login button open the same URI, built from jumpUrl, which is
            // null when info is null.
            this.setOnClickPendingIntent(
                android.R.id.background,
                WidgetHelper.createViewPendingIntent(
                    id = widgetId,
                    uri = GlobalMarketUriFactory.buildHqUri(
                        widgetName = getWidgetName(),
                        url = info?.jumpUrl
                    )
                )
            )
            this.setOnClickPendingIntent(
                WidgetResIds.loginButton,
                WidgetHelper.createViewPendingIntent(
                    id = widgetId,
                    uri = GlobalMarketUriFactory.buildHqUri(
                        widgetName = getWidgetName(),
                        url = info?.jumpUrl
                    )
                )
            )
            // The refresh button sends a broadcast with this custom action for this widget id and
            // does not open a screen.
            this.setOnClickPendingIntent(
                WidgetResIds.refreshButton,
                WidgetHelper.createBroadcastPendingIntent(
                    action = "android.appwidget.action.APPWIDGET_GLOBAL_MARKET_UPDATE",
                    id = widgetId
                )
            )
            this.setOnClickPendingIntent(
                WidgetResIds.settingButton,
                WidgetHelper.createActivityPendingIntent(
                    id = widgetId,
                    GlobalMarketWidgetSettingsActivity::class.java
                )
            )
        }
        // Runs last, so the caller's block can override visibility and text that the earlier
        // blocks set.
        withRemoteViews {
            block?.invoke(this)
        }
    }

    /**
     * When logged in, a valid cache is shown as normal content. With no cache, or one that fails
     * isCacheValid, the cache is cleared and the error layout is shown. When logged out, the login
     * prompt is shown.
     */
    override fun updateNetError() {
        if (KCookieHelper.isLoggedIn()) {
            val cacheData = getCacheData()
            // Passing the cache to updateWidget writes the same data back to the store.
            if (cacheData != null && cacheData.isCacheValid()) {
                updateWidget(cacheData)
            } else {
                // Because info is null, innerUpdate removes the cached entry before the error
                // views are applied.
                innerUpdate(
                    block = {
                        setViewBackgroundResource(
                            android.R.id.background,
                            WidgetDrawableIds.widgetBackground
                        )
                        setViewVisibility(WidgetResIds.updateTime, View.INVISIBLE)
                        setViewVisibility(WidgetResIds.quoteList, View.GONE)
                        setViewVisibility(WidgetResIds.contentLayout, View.GONE)
                        setViewVisibility(WidgetResIds.emptyLayout, View.VISIBLE)
                        setTextViewText(WidgetResIds.emptyTip, "网络异常\n请检查网络")
                        setViewVisibility(WidgetResIds.loginButton, View.GONE)
                        this.setTextViewText(
                            WidgetResIds.widgetTitle,
                            "环球市场"
                        )
                    })
            }
        } else {
            updateUnLogin()
        }
    }

    /**
     * Clears the cache through innerUpdate and then shows the empty layout with a visible login
     * button and the login prompt text.
     */
    override fun updateUnLogin() {
        innerUpdate(
            block = {
                setViewBackgroundResource(
                    android.R.id.background,
                    WidgetDrawableIds.widgetBackground
                )
                setViewVisibility(WidgetResIds.updateTime, View.INVISIBLE)
                setViewVisibility(WidgetResIds.quoteList, View.GONE)
                setViewVisibility(WidgetResIds.contentLayout, View.GONE)
                setViewVisibility(WidgetResIds.emptyLayout, View.VISIBLE)
                setViewVisibility(WidgetResIds.loginButton, View.VISIBLE)
                setTextViewText(WidgetResIds.loginButton, "前往登录")
                setTextViewText(WidgetResIds.emptyTip, "登录App获取环球市场行情")
                this.setTextViewText(
                    WidgetResIds.widgetTitle,
                    "环球市场"
                )
            })
    }

    /**
     * Unlike updateNetError, this path does not check isCacheValid; a missing cache reaches
     * innerUpdate as null and only the title and click handlers are applied.
     */
    override fun updateWithCache() {
        Logger3.info("updateWithCache: $widgetId")
        if (KCookieHelper.isLoggedIn()) {
            updateWidget(indexRealTimeQuoteInfo = getCacheData())
        } else {
            updateUnLogin()
        }
    }

    /**
     * The JSON object is converted by decodeData2Info, and the result, null or not, goes through
     * the same cache-and-render path.
     */
    override fun updateWidget(jsonObject: JsonObject?) {
        innerUpdate(info = decodeData2Info(jsonObject))
    }

    override fun updateWidget(indexRealTimeQuoteInfo: GlobalMarketInfo?) {
        innerUpdate(indexRealTimeQuoteInfo)
    }
}
