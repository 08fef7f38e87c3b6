/*
 * Builds and refreshes a home-screen stock quote widget for a single widget id. Server JSON goes
 * through decodeData2Info, which saves the stock list as settings config and turns the first quote
 * entry into a HangqingWidgetInfo. innerUpdate then caches that info per user and widget, fills
 * texts, colors, arrow and a chart bitmap, and wires the click intents. updateWithCache and
 * updateNetError read the cache back, and when there is no info a callback swaps the data area for
 * a tip text.
 */
package com.tencent.fennovex.app_widget.hangqing

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import chart.ChartRenderer
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.app_widget.BaseWidgetHelper
import com.tencent.fennovex.app_widget.WidgetColorIds
import com.tencent.fennovex.app_widget.WidgetDrawableIds
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.WidgetLayoutIds
import com.tencent.fennovex.app_widget.WidgetResIds
import com.tencent.fennovex.app_widget.componets.setting.HQWidgetSettingsActivity
import com.tencent.fennovex.basemodule.ViewUnit
import app.common2.AppContext
import app.json.JsonObject
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import logging.Logger3
import storage.result
import app.system.StringFormatter

/**
 * Each instance serves the one widgetId handed to the base class, which it uses for its cache key
 * and its pending intents.
 */
class HangqingWidgetHelper(widgetId: Int) : BaseWidgetHelper<HangqingWidgetInfo>(widgetId) {

    /**
     * Runs in a fixed order: write the cache, fill the data views, set click intents, then run
     * callback last so its edits win over earlier ones. With null info the data block is skipped,
     * so old texts stay unless callback resets them.
     */
    private fun innerUpdate(info: HangqingWidgetInfo? = null, callback: ((RemoteViews) -> Unit)? = null) {
        logger.i("innerUpdeta: $info")
        // The user id picks the store, so cached quotes are kept apart per logged-in user;
        // getCacheData reads with the same id.
        val cursor = KCookieHelper.cookieInfo.userId()

        // 保存数据到缓存（info为空时清除缓存）
        result.getStore(cursor).apply {
            // For widget 42 the key is "HangqingWidget_Cache_42", and a null info deletes that
            // entry instead of writing it.
            val cacheKey = buildCacheKey(widgetId)
            if (info != null) {
                // Stored as a JSON string, which getCacheData later decodes with the same
                // serializer.
                putString2(cacheKey, Json.encodeToString(HangqingWidgetInfo.serializer(), info))
            } else {
                remove2(cacheKey)
            }
        }
        
        withRemoteViews {
            if (info != null) {
                // 当有info时才更新UI数据
                setTextViewText(WidgetResIds.titleText, info.name)
                setTextViewText(WidgetResIds.priceText, info.amount)
                setTextViewText(WidgetResIds.rateText, info.getRateDisplayText())
                setTextViewText(WidgetResIds.timeText, info.stateText)
                
                // 隐藏提示文案
                setViewVisibility(WidgetResIds.tipsText, View.GONE)
                
                // 显示数据区域（确保数据可见）
                setViewVisibility(WidgetResIds.dataLayout, View.VISIBLE)

                // 处理涨/持平/跌的状态，设置颜色和图标
                val priceColor: Int
                val rateColor: Int
                val chartLineColor: Int
                val chartShadowColor: Int
                val chartBaseLineColor: Int
                // The zero check comes first, so a flat rate never reaches the rise branch; any
                // rate that is neither zero nor increasing is drawn as a fall.
                val arrowIconId = when {
                    info.isZeroRate() -> {
                        priceColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFlat)
                        rateColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFlatRate)
                        chartLineColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFlat)
                        chartShadowColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFlatShadow)
                        chartBaseLineColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFlatBaseline)
                        // Resource id 0 is not a drawable, so the flat state shows no arrow image.
                        0
                    }

                    info.isIncreasingRate() -> {
                        priceColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqRise)
                        rateColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqRise)
                        chartLineColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqRise)
                        chartShadowColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqRiseShadow)
                        chartBaseLineColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqRise)
                        WidgetDrawableIds.arrowUp
                    }

                    else -> {
                        priceColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFall)
                        rateColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFall)
                        chartLineColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFall)
                        chartShadowColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFallShadow)
                        chartBaseLineColor = HangqingColorUtil.resolveColor(WidgetColorIds.hqFall)
                        WidgetDrawableIds.arrowDown
                    }
                }
                
                setTextColor(WidgetResIds.priceText, priceColor)
                setTextColor(WidgetResIds.rateText, rateColor)

                // 设置右上角箭头
                setImageViewResource(WidgetResIds.arrowIcon, arrowIconId)

                // 绘制 K 线图
                val chartConfig =
                    ChartConfig(
                        getChartWidthDp(), getChartHeightDp(),
                        chartLineColor,
                        chartShadowColor,
                        chartBaseLineColor
                    )
                // The chart is drawn at the fixed dp size from the companion and shipped to the
                // widget as a bitmap.
                val chartBitmap = drawChart(info.klineData, info.klineCount, info.yesterdayValue, chartConfig)

                // 设置到大图上（显示 K 线图）
                setImageViewBitmap(WidgetResIds.klineImageView, chartBitmap)
            }
        }

        // 更新点击事件
        withRemoteViews {
            // 整个 widget 点击事件
            setOnClickPendingIntent(
                android.R.id.background,
                WidgetHelper.createViewPendingIntent(widgetId, HangqingLinks.buildUri(info?.clickSchema))
            )
            // 刷新按钮
            setOnClickPendingIntent(
                WidgetResIds.refreshBtn,
                WidgetHelper.createBroadcastPendingIntent("android.appwidget.action.APPWIDGET_HANGQING_UPDATE", widgetId)
            )
            // 设置按钮
            setOnClickPendingIntent(
                WidgetResIds.settingsBtn,
                WidgetHelper.createActivityPendingIntent(
                    widgetId,
                    HQWidgetSettingsActivity::class.java
                )
            )
        }
        // The callback gets the same RemoteViews receiver, so it can override anything set above.
        withRemoteViews {
            callback?.invoke(this)
        }
    }

    /**
     * Refresh state keeps the animator and the static icon opposite, so exactly one of them is
     * visible.
     */
    override fun setRefresh(refresh: Boolean) {
        withRemoteViews {
            Logger3.info("remoteViews: $this, refresh: $refresh")
            setViewVisibility(WidgetResIds.refreshAnimator, if (refresh) View.VISIBLE else View.GONE)
            setViewVisibility(
                WidgetResIds.refreshIcon,
                if (refresh) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            )
        }
    }

    /**
     * 网络异常时显示缓存数据或提示
     */
    override fun updateNetError() {
        // Logged-out users get the login tip; logged-in users see valid cached quotes re-rendered,
        // and otherwise a network error tip.
        val isLoggedIn = KCookieHelper.isLoggedIn()
        if (isLoggedIn) {
            val cachedInfo = getCacheData()
            if (cachedInfo?.isCacheValid() == true) {
                // Re-rendering passes the cached info through innerUpdate, which writes it back
                // under the same key.
                updateWidget(cachedInfo)
            } else {
                // 缓存无效，显示网络异常提示
                innerUpdate(null) {
                    // 设置提示文案
                    it.setViewVisibility(WidgetResIds.dataLayout, View.INVISIBLE)
                    it.setViewVisibility(WidgetResIds.tipsText, View.VISIBLE)
                    it.setTextViewText(WidgetResIds.tipsText, "网络异常\n请检查网络")

                    // 设置默认文本
                    it.setTextViewText(WidgetResIds.titleText, "股市行情")
                    // The time text is emptied so no stale market state stays on screen.
                    it.setTextViewText(WidgetResIds.timeText, "")
                }
            }
        } else {
            updateUnLogin()
        }
    }

    override fun updateUnLogin() {
        // Like the network error path, this removes the cache entry and hides the data area behind
        // a tip.
        innerUpdate(null) {
            // 设置提示文案
            it.setViewVisibility(WidgetResIds.dataLayout, View.INVISIBLE)
            it.setViewVisibility(WidgetResIds.tipsText, View.VISIBLE)
            it.setTextViewText(WidgetResIds.tipsText, "登录App获取行情")
            
            // 设置默认文本
            it.setTextViewText(WidgetResIds.titleText, "股市行情")
            it.setTextViewText(WidgetResIds.timeText, "")
        }

    }

    override fun updateWithCache() {
        Logger3.debug("updateWithCache: $widgetId")
        // 只有登录后才尝试使用缓存数据
        val isLoggedIn = KCookieHelper.isLoggedIn()
        if (isLoggedIn) {
            // If nothing is cached or it fails to parse, innerUpdate(null) runs with no callback:
            // the key is removed and only click intents are set, with no tip text.
            updateWidget(getCacheData())
        } else {
            // 未登录时，不使用缓存数据，显示未登录状态
            updateUnLogin()
        }
    }

    override fun decodeData2Info(data: JsonObject?): HangqingWidgetInfo? {
        // With null data every policy field below is null too.
        val widgetPolicy = data?.getJsonObject("widget_policy")
        val currentDate = widgetPolicy?.optString("current_date")
        val currentDayOfWeek = widgetPolicy?.optString("current_day_of_week")
        val clickSchema = widgetPolicy?.optString("click_redirect_url")

        @Suppress("UNCHECKED_CAST")
        fun parseStockList(stockList: List<*>): List<HQWidgetSettingsActivity.Config> {
            return stockList
                .map { rawItem -> rawItem as Map<String, String> }
                .map { stockItem ->
                    HQWidgetSettingsActivity.Config(
                        stockItem["stock_name"] ?: "",
                        stockItem["stock_code"] ?: "",
                    )
                }
        }

        data?.getList("stock_quote_list")?.let {
            val configs = parseStockList(it)
            // The settings config is overwritten on every decode that carries a stock list.
            HQWidgetSettingsActivity.saveConfig(("股市行情"), configs)
        }

        // 解析 widget_stock_quote_info_list，仅使用第一条数据
        return data?.getList("widget_stock_quote_info_list")
            ?.firstOrNull()
            ?.let { rawObject -> rawObject as Map<*, *> }
            ?.let { stockData ->
                val stockQuoteInfo = stockData["stock_quote_info"] as? Map<*, *>
                val stockMarketInfo = stockData["stock_market_real_time_info"] as? Map<*, *>

                val stockName = stockQuoteInfo?.get("stock_name")?.toString().orEmpty()
                val riseRate = stockQuoteInfo?.get("rise_rate")?.toString().orEmpty()
                val value = stockQuoteInfo?.get("value")?.toString().orEmpty()
                val curvePointCount = stockQuoteInfo?.get("curve_point_count")?.toString().orEmpty()
                val lastCloseValue = stockQuoteInfo?.get("last_close_value")?.toString().orEmpty()
                // Null when the key is absent, empty when it is not a list; non-map items become
                // points with empty time and value.
                val klineList = stockQuoteInfo?.get("curve_point_list")
                    ?.let { rawList ->
                        when (rawList) {
                            is List<*> -> rawList.map { rawItem ->
                                val klineItem = rawItem as? Map<*, *>
                                IndexValueCurvePoint(
                                    klineItem?.get("time")?.toString().orEmpty(),
                                    klineItem?.get("value")?.toString().orEmpty(),
                                )
                            }

                            else -> emptyList()
                        }
                    }

                val state = stockMarketInfo?.get("stock_market_state")?.toString().orEmpty()
                val stateText = stockMarketInfo?.get("stock_market_state_text")?.toString().orEmpty()

                // Date and weekday are joined with one space for the time line.
                val currentTime = "$currentDate $currentDayOfWeek"

                HangqingWidgetInfo(
                    clickSchema,
                    StringFormatter.format(state, 2),
                    currentTime,
                    stockName,
                    riseRate,
                    value,
                    stateText,
                    klineList,
                    curvePointCount.toLongOrNull(),
                    lastCloseValue.toFloatOrNull(),
                    System.currentTimeMillis(),
                )
            }
    }

    override fun updateWidget(data: JsonObject?) {
        innerUpdate(decodeData2Info(data))
    }

    override fun updateWidget(info: HangqingWidgetInfo?) {
        innerUpdate(info)
    }

    /**
     * 读取该 widget 的缓存数据，存储格式为 JSON 字符串
     */
    private fun getCacheData(): HangqingWidgetInfo? {
        val cursor = KCookieHelper.cookieInfo.userId()
        // A missing key returns the null default, so no decode is attempted.
        return result.getStore(cursor).getString2(buildCacheKey(widgetId), null)?.let { cached ->
            try {
                // Any parse failure is logged and turned into null, so callers treat it the same
                // as having no cache.
                WidgetHelper.json.decodeFromString(HangqingWidgetInfo.serializer().nullable, cached)
            } catch (e: Exception) {
                Logger3.error("parse info error: $e")
                e.printStackTrace()
                null
            }
        }
    }

    // 绘制 K 线图
    fun drawChart(
        data: List<IndexValueCurvePoint>?,
        count: Long?,
        yesterdayClose: Float?,
        config: ChartConfig
    ): Bitmap {
        val context: Context = AppContext.application
        // API 26 and up use the overload with hasAlpha set to true; older versions use the one
        // without it, and both build an ARGB_4444 bitmap sized from dp.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap.createBitmap(
                context.resources.displayMetrics,
                ViewUnit.dpToPx(config.width), ViewUnit.dpToPx(config.height),
                Bitmap.Config.ARGB_4444, true,
            )
        } else {
            Bitmap.createBitmap(
                context.resources.displayMetrics,
                ViewUnit.dpToPx(config.width), ViewUnit.dpToPx(config.height),
                Bitmap.Config.ARGB_4444,
            )
        }
        val canvas = Canvas(bitmap)
        // Values that do not parse as floats are dropped, so the price list can be shorter than
        // the point list.
        val prices = data?.mapNotNull { it.value.toFloatOrNull() }
        // Line width is 1.5 dp in pixels; at density 3 that is 4.5 px.
        val lineWidth = 1.5f * Resources.getSystem().displayMetrics.density
        val renderer = ChartRenderer(yesterdayClose, prices, count, canvas)
        renderer.setLine(lineWidth, config.lineColor)
        renderer.setShadow(config.shadowColor, 0.2f, 0f)
        // Baseline stroke is 1 dp, with a dash pattern of 3 dp on and 1 dp off; at density 3 that
        // is 9 px dashes and 3 px gaps.
        renderer.setDashedBaseline(
            Resources.getSystem().displayMetrics.density,
            config.baselineColor,
            floatArrayOf(3f * Resources.getSystem().displayMetrics.density, 1f * Resources.getSystem().displayMetrics.density)
        )
        // Rendering draws straight into the bitmap through the canvas, so the same bitmap is
        // returned.
        renderer.render()
        return bitmap
    }

    override fun name(): String {
        return "app.widget"
    }

    /**
     * Layout used when the base class builds this widget's RemoteViews.
     */
    override fun remoteViewId(): Int = WidgetLayoutIds.hangqingWidget

    companion object {
        private const val WIDGET_NAME = "hq"
        private const val KEY_CACHE_PREFIX = "HangqingWidget_Cache"
        /**
         * Key is the prefix, an underscore, then the widget id.
         */
        private fun buildCacheKey(widgetId: Int) = "${KEY_CACHE_PREFIX}_$widgetId"

        // K 线图尺寸（dp）
        fun getChartWidthDp() = 100.8f
        fun getChartHeightDp() = 48f
    }
}
