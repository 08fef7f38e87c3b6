/*
 * Drives a home-screen widget that shows one gold quote. decodeData2Info turns a server JsonObject
 * into a HangqingGoldWidgetInfo, and innerUpdate caches that info under a per-widget key in the
 * store for the current user id, then fills the RemoteViews. The fallback paths (network error,
 * logged out, cache-only) all go through innerUpdate with a callback that runs after the normal
 * drawing. setRefresh switches between the loading and refresh icons.
 */
package com.tencent.fennovex.app_widget.gold

import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import androidx.core.widget.RemoteViewsCompat.setImageViewColorFilter
import androidx.core.widget.RemoteViewsCompat.setTextViewTextColor
import app.json.JsonObject
import app.system.StringFormatter
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.app_widget.BaseWidgetHelper
import com.tencent.fennovex.app_widget.R
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.componets.setting.HQWidgetSettingsActivity
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger3
import storage.ResultFactory

/***
 * 行情widget 负责 黄金 信息获取
 */
open class HangqingWidgetHelperGOLD(widgetId: Int) : BaseWidgetHelper<HangqingGoldWidgetInfo>(widgetId) {

    companion object {
        // 每个 widget 独立的缓存 key
        private fun buildCacheKey(appWidgetId: Int) = "${KEY_CACHE_PREFIX}_${appWidgetId}"

        val WIDGET_NAME = "hq"
        private const val KEY_CACHE_PREFIX = "HangqingWidget_Cache_Gold"

        val CHART_WIDTH_DP = 126f
        val CHART_HEIGHT_DP = 60f
    }

    /**
     * Returns null when nothing is stored under this widget's key or when decoding throws; a
     * decode error is logged and not rethrown.
     */
    private fun getCacheData(): HangqingGoldWidgetInfo? {
        val result = ResultFactory.FACTORY.create(KCookieHelper.getCookieInfo().getUserId())
        val s = result.getString(buildCacheKey(widgetId), null)
        var info: HangqingGoldWidgetInfo? = null
        try {
            info = if (s == null) {
                null
            } else {
                WidgetHelper.json.decodeFromString<HangqingGoldWidgetInfo?>(s)
            }
        } catch (e: Exception) {
            Logger3.error("parse info error: $e")
            e.printStackTrace()
        }
        return info
    }

    /**
     * The cache is written before drawing, and a null widgetInfo removes the key, so every error
     * or logout path below also drops the cached quote. With null info the first pass sets
     * nothing.
     */
    private fun innerUpdate(widgetInfo: HangqingGoldWidgetInfo? = null, callback: ((RemoteViews) -> Unit)? = null) {
        logger.i("innerUpdeta: $widgetInfo")

        val result = ResultFactory.FACTORY.create(KCookieHelper.getCookieInfo().getUserId())
        val key = buildCacheKey(widgetId)
        if (widgetInfo != null) {
            result.putString(key, Json.encodeToString(widgetInfo))
        } else {
            result.remove(key)
        }

        withRemoteViews {
            // update title tv
            if (widgetInfo != null) {
                it.setTextViewText(R.id.tv_title, widgetInfo.name)

                it.setTextViewText(R.id.tv_current_price, widgetInfo.amount)   // 黄金当前价格
                it.setTextViewText(R.id.tv_increase_rate, widgetInfo.getRateDisplayText())

                // Undoes the state left by the error and logout callbacks, which hide the rate row
                // and show the message text.
                it.setViewVisibility(R.id.tv_increase_rate_nocache, View.GONE)
                it.setViewVisibility(R.id.layout_hqwidget_increase_rate, View.VISIBLE)

                // The same tint is applied whether the arrow points up or down.
                val increaseRateColor = Color.parseColor("#AD5E13")   // 黄金涨跌幅颜色

                // increase rate icon
                val drawableId = when {
                    // A zero rate passes resource id 0, which leaves the arrow view with no image.
                    widgetInfo.isZeroRate() -> 0
                    widgetInfo.isIncreasingRate() -> R.drawable.icon_hqwidget_increase_rate_up    // 黄金涨跌幅向上箭头
                    else -> R.drawable.icon_hqwidget_increase_rate_down
                }

                it.setImageViewColorFilter(R.id.iv_hqwidget_increase_rate, increaseRateColor)
                it.setImageViewResource(R.id.iv_hqwidget_increase_rate, drawableId)
            }
        }

        // bind update / settings buttons
        withRemoteViews {
            // A null info or an empty clickSchema falls back to GoldSchemaHelper's default page.
            it.setOnClickPendingIntent(
                android.R.id.background,
                WidgetHelper.createViewPendingIntent(widgetId, GoldSchemaHelper.buildUri(widgetInfo?.clickSchema))
            )

            it.setOnClickPendingIntent(R.id.layout_widget_hq_refresh, WidgetHelper.createBroadcastPendingIntent("android.appwidget.action.APPWIDGET_HANGQING_UPDATE", widgetId))
            it.setOnClickPendingIntent(R.id.iv_widget_hq_settings, WidgetHelper.createActivityPendingIntent(widgetId, HQWidgetSettingsActivity::class.java))
        }

        // The callback runs last so that its visibility and title changes override anything set in
        // the earlier passes.
        withRemoteViews {
            callback?.invoke(it)
        }
    }

    /**
     * Exactly one of the loading and refresh icons is visible at a time.
     */
    override fun setRefresh(toggle: Boolean) {
// update loading/normal icon
        withRemoteViews {
            it.setViewVisibility(R.id.iv_widget_hq_loading, if (toggle) View.VISIBLE else View.GONE)
            it.setViewVisibility(R.id.iv_widget_hq_refresh, if (toggle) View.GONE else View.VISIBLE)

        }
    }

    override fun remoteViewId() = R.layout.appwidget_hangqing

    override fun name() = "app.widget"

    override fun updateNetError() {
        if (KCookieHelper.isLoggedIn()) {
            val cacheData = getCacheData()
            // Only a cache that passes isCacheValid is reused. Otherwise the network message is
            // shown, and innerUpdate(null) also deletes the stale entry.
            if (cacheData != null && cacheData.isCacheValid()) {
                updateWidget(cacheData)
            } else {
                innerUpdate(callback = {
                    it.setViewVisibility(R.id.layout_hqwidget_increase_rate, View.INVISIBLE)
                    it.setViewVisibility(R.id.tv_increase_rate_nocache, View.VISIBLE)
                    it.setTextViewText(R.id.tv_increase_rate_nocache, "网络异常\n请检查网络")
                    it.setTextViewTextColor(R.id.tv_increase_rate_nocache, app.common2.AppContext.getApplication().getColor(R.color.textColorNewPrimary))

                    //更新title
                    it.setTextViewText(R.id.tv_title, "实时金价")
                })
            }
        } else {
            updateUnLogin()
        }
    }

    /**
     * Draws the login prompt and, because no info is passed, removes this widget's cached quote.
     */
    override fun updateUnLogin() {
        innerUpdate(callback = {
            it.setViewVisibility(R.id.layout_hqwidget_increase_rate, View.INVISIBLE)
            it.setViewVisibility(R.id.tv_increase_rate_nocache, View.VISIBLE)
            it.setTextViewText(R.id.tv_increase_rate_nocache, "登录App获取行情")
            it.setTextViewTextColor(R.id.tv_increase_rate_nocache, app.common2.AppContext.getApplication().getColor(R.color.textColorNewPrimary))
            //更新title
            it.setTextViewText(R.id.tv_title, "实时金价")
        })
    }

    override fun updateWithCache() {
        Logger3.info("updateWithCache: $widgetId")
        // Unlike updateNetError, this skips isCacheValid, so any cached quote is shown. An empty
        // cache leads to innerUpdate(null), which sets only the click intents.
        if (KCookieHelper.isLoggedIn()) {
            updateWidget(getCacheData())
        } else {
            updateUnLogin()
        }
    }

    override fun decodeData2Info(data: JsonObject?): HangqingGoldWidgetInfo? {
        val widget_policy = data?.getJsonObject("widget_policy")
        val widget_policy_obj = widget_policy?.let {
            val currentDate = it.optString("current_date")
            val dayOfWeek = it.optString("current_day_of_week")
            val clickRedirectUrl = it.optString("click_redirect_url")
            Triple(currentDate, dayOfWeek, clickRedirectUrl)
        }
        // A missing widget_policy turns all three into null. The date text built below then
        // becomes the literal "null null", while for example "X" and "Y" give "X Y".
        val (currentDate1, dayOfWeek1, clickRedirectUrl1) = widget_policy_obj ?: Triple(null, null, null)

        // Each entry is cast to a string map and missing fields become "". The list is saved as
        // settings config under "黄金指数"; without the list nothing is saved.
        data?.getList("gold_quote_list")?.let { gold_quote_list ->
            gold_quote_list.map { it as Map<String, String> }.map {
                HQWidgetSettingsActivity.Config(it["gold_name"] ?: "", it["gold_index_code"] ?: "")
            }.let { configList ->
                HQWidgetSettingsActivity.saveConfig("黄金指数", configList)
            }
        }

        val widget_gold_quote_info_list = data?.getList("widget_gold_quote_info_list")
        // Only the first quote entry is used. A missing or empty list returns null, which makes
        // innerUpdate clear the cache.
        return widget_gold_quote_info_list?.firstOrNull()?.let { widget_gold_quote_info ->
            val goldQuoteInfo = widget_gold_quote_info as Map<String, *>
            goldQuoteInfo.let {
                val gold_name = (it["gold_name"] ?: "").toString()
                val gold_price = (it["gold_price"] ?: "").toString() // 黄金当前价格
                val gold_rise_rate = (it["gold_rise_rate"] ?: "").toString() // 黄金涨跌幅
                val gold_market_state = (it["gold_market_state"] ?: "").toString() // 黄金行情状态
                val gold_market_state_desc = (it["gold_market_state_desc"] ?: "").toString() // 黄金行情状态描述
                // This return exits decodeData2Info directly. The timestamp records when the info
                // was decoded, and missing quote fields become empty strings.
                return HangqingGoldWidgetInfo(
                    clickRedirectUrl1,
                    StringFormatter.format(gold_market_state, 2),
                    "$currentDate1 $dayOfWeek1",
                    gold_name,
                    gold_rise_rate,
                    gold_price,
                    gold_market_state_desc,
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Decoding also saves the settings config as a side effect before the widget is drawn.
     */
    override fun updateWidget(data: JsonObject?) = innerUpdate(decodeData2Info(data))

    override fun updateWidget(widgetInfo: HangqingGoldWidgetInfo?) =
        innerUpdate(widgetInfo)
}
