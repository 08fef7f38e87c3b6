/*
 * Renders a home-screen widget that lists a user's favourite funds from a JSON payload, and keeps
 * the last decoded state for each widget in a store keyed by the current login key. Fresh data
 * enters through updateWidget or decodeData2Info and becomes a ChosenWidgetInfo. innerUpdate then
 * writes or clears the cache and fills the list adapter, empty-state text, rise/fall counts and
 * click targets. The network-error and cached-update paths read that cache back through
 * getCacheData, so a failed refresh can still show the last list. Login state decides between
 * these data paths and the login prompt.
 */
package com.tencent.fennovex.app_widget.chosen

import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import androidx.core.widget.RemoteViewsCompat
import app.common2.AppContext
import app.json.JsonObject
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.app_widget.BaseWidgetHelper
import com.tencent.fennovex.app_widget.WidgetColorIds
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.WidgetLayoutIds
import com.tencent.fennovex.app_widget.WidgetResIds
import com.tencent.fennovex.app_widget.componets.setting.ChosenWidgetSettingsActivity
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger3
import storage.ResultFactory
import java.util.Date

/**
 * Each instance serves one widgetId, which scopes the cache key, the list item ids and the pending
 * intents built here.
 */
open class ChosenWidgetHelper(
    widgetId: Int
) : BaseWidgetHelper<ChosenWidgetInfo>(widgetId) {
    companion object {
        private const val KEY_CACHE_PREFIX = "ChosenWidget_Cache"
        /**
         * Widget 42 gives "ChosenWidget_Cache_42", so each widget has its own entry inside the
         * per-login store.
         */
        private fun buildCacheKey(widgetId: Int): String {
            return "${KEY_CACHE_PREFIX}_${widgetId}"
        }
    }

    override fun name(): String {
        return "app.widget"
    }

    /**
     * The refresh button and its background switch visibility in opposite directions: true shows
     * the button and hides the background, and false does the reverse. innerUpdate forces the
     * false state whenever there are list items.
     */
    override fun setRefresh(refresh: Boolean) {
        withRemoteViews {
            setRemoteViewsVisibility(
                listOf(
                    WidgetResIds.all_fund_refresh_btn
                ), if (refresh) View.VISIBLE else View.GONE
            )
            setRemoteViewsVisibility(
                listOf(
                    WidgetResIds.all_fund_refresh_btn_bg
                ), if (refresh) View.GONE else View.VISIBLE
            )
        }
    }

    /**
     * For a logged-in user, the cached info is used only when isCacheValid returns true. Otherwise
     * null goes to innerUpdate, which also deletes the cached entry and shows the network message
     * with no button.
     */
    override fun updateNetError() {
        if (KCookieHelper.isLoggedIn()) {
            val last = getCacheData()
            if (last?.isCacheValid() == true) {
                updateWidget(last)
            } else {
                innerUpdate(null, "网络异常\n请检查网络")
            }
        } else {
            updateUnLogin()
        }
    }

    override fun updateUnLogin() {
        innerUpdate(null, "登录APP获取自选基金详情", "前往登录")
    }

    /**
     * Unlike updateNetError, this path uses the cache without checking its validity. A missing
     * cache reaches innerUpdate as null and shows the empty-list prompt.
     */
    override fun updateWithCache() {
        Logger3.d("updateWithCache: $widgetId")
        if (KCookieHelper.isLoggedIn()) {
            val last = getCacheData()
            updateWidget(last)
        } else {
            updateUnLogin()
        }
    }

    /**
     * Returns null when the data or its "favor_info_list" is absent. A missing policy or stat
     * object instead gives null URLs, false and zero counts. Each list element is cast to a map
     * without a check, while a missing inner map or field becomes an empty string. The timestamp
     * records the decode time.
     */
    override fun decodeData2Info(data: JsonObject?): ChosenWidgetInfo? {
        val policy = data?.getJsonObject("widget_policy")
        val stat = data?.getJsonObject("rise_fall_stat_info")
        val hasRiseFallStat = stat?.optBoolean("has_rise_fall_stat") ?: false
        val riseCount = stat?.optInt("rise_count") ?: 0
        val fallCount = stat?.optInt("fall_count") ?: 0
        val list = data?.getList("favor_info_list") ?: return null
        val fundDataList = list.map {
            val item = it as Map<String, *>
            Pair(
                item["favor_item_info"] as? Map<String, Any?>,
                item["favor_fluctuation_info"] as? Map<String, Any?>
            )
        }.map {
            FundInfo(
                it.first?.get("fund_name")?.toString() ?: "",
                it.second?.get("net_estimate_date")?.toString() ?: "",
                it.second?.get("net_estimate_rate")?.toString() ?: "",
                it.first?.get("jump_url")?.toString() ?: "",
                it.first?.get("spid")?.toString() ?: "",
                it.first?.get("fund_code")?.toString() ?: "",
            )
        }
        return ChosenWidgetInfo(
            policy?.optString("click_redirect_url"),
            policy?.optString("current_time"),
            fundDataList,
            System.currentTimeMillis(),
            hasRiseFallStat,
            riseCount,
            fallCount,
        )
    }

    override fun updateWidget(data: JsonObject?) {
        innerUpdate(decodeData2Info(data), "暂无自选，前往添加基金", "添加自选")
    }

    override fun updateWidget(info: ChosenWidgetInfo?) {
        innerUpdate(info, "暂无自选，前往添加基金", "添加自选")
    }

    override fun remoteViewId(): Int {
        return WidgetLayoutIds.appwidget2
    }

    /**
     * Builds one list row. Its fill-in intent carries the fund's detail URI, code and widget id,
     * and is merged with the template that innerUpdate sets on fund_list.
     */
    private fun constructRemoteViews(context: Context, nowString: String, info: FundInfo): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, WidgetLayoutIds.appwidget3)
        val i = Intent()
        i.data = ChosenLinks.fundDetailUri(info)
        i.putExtra("fundCode", info.fundCode)
        i.putExtra("widgetId", widgetId)
        remoteViews.setOnClickFillInIntent(WidgetResIds.root_layout, i)
        remoteViews.setTextViewText(WidgetResIds.fund_item_name, info.fundName)
        remoteViews.setTextViewText(
            WidgetResIds.fund_item_rate,
            info.getRateDisplayText()
        )
        // The date appears only when it is non-empty and differs from today's "MM-dd" string. For
        // example, "05-20" on a day formatted "05-21" is shown, while today's date hides the time
        // view.
        val showDate = if (nowString != info.date && info.date.isNotEmpty()) info.date else ""
        remoteViews.setTextViewText(
            WidgetResIds.fund_item_time,
            showDate
        )
        // Zero is checked first, so a zero rate is gray whatever isIncreasingRate returns. Rates
        // that are neither zero nor increasing fall through to green.
        val color = when {
            info.isZeroRate() -> {
                WidgetColorIds.text_fund_gray
            }

            info.isIncreasingRate() -> {
                WidgetColorIds.text_fund_red
            }

            else -> {
                WidgetColorIds.text_fund_green
            }
        }
        remoteViews.setTextColor(
            WidgetResIds.fund_item_rate,
            context.resources.getColor(color, context.theme)
        )
        remoteViews.setViewVisibility(WidgetResIds.fund_item_time, if (showDate.isNotEmpty()) View.VISIBLE else View.GONE)
        return remoteViews
    }

    private fun getRemoteCollectionItems(context: Context, nowString: String, fundInfoList: List<FundInfo>?): RemoteViewsCompat.RemoteCollectionItems {
        val itemsBuilder = RemoteViewsCompat.RemoteCollectionItems.Builder()
        // For widget 7 and a code whose hash is 123, the id is the hash of the string "7123", so a
        // fund keeps the same id across updates.
        fundInfoList?.forEach { item ->
            // Stable item id built from the widget id and the fund code's hash
            itemsBuilder.addItem("${widgetId}${item.fundCode.hashCode()}".hashCode().toLong(), constructRemoteViews(context, nowString, item))
        }
        // Stable ids let the host match rows by id between updates, and one view type matches the
        // single row layout.
        itemsBuilder.setHasStableIds(true)
        itemsBuilder.setViewTypeCount(1)
        return itemsBuilder.build()
    }

    /**
     * Caching happens before rendering, so a null info (network error, login prompt or undecodable
     * data) deletes this widget's cache entry. The first withRemoteViews block sets the list and
     * empty state, and the second sets the header, stats and click targets.
     */
    private fun innerUpdate(info: ChosenWidgetInfo?, errorText: String, buttonText: String? = null) {
        val context = AppContext.getApplication()
        ResultFactory.FACTORY.createStore(KCookieHelper.cookieInfo.loginKey).apply {
            val key = buildCacheKey(widgetId)
            if (info != null) {
                putString2(key, Json.encodeToString(info))
            } else {
                remove2(key)
            }
        }
        val now = Date()
        val nowString = DateFormat.format("MM-dd", now).toString()
        // A null fund list gives zero items. With zero items the list container turns invisible,
        // the bottom bar is hidden and the empty tip shows errorText.
        val itemsBuilder = getRemoteCollectionItems(context, nowString, info?.fundList)
        logger.i("chosen items size: ${itemsBuilder.itemCount}")
        withRemoteViews {
            RemoteViewsCompat.setRemoteAdapter(
                context,
                this,
                widgetId,
                WidgetResIds.fund_list,
                itemsBuilder
            )
            // This template is combined with each row's fill-in intent from constructRemoteViews
            // when a row is tapped.
            val chosenContent = WidgetHelper.createViewPendingIntent(widgetId, null)
            this.setPendingIntentTemplate(
                WidgetResIds.fund_list,
                chosenContent
            )
            this.setEmptyView(WidgetResIds.fund_list, WidgetResIds.empty_tip_layout)
            this.setTextViewText(WidgetResIds.empty_tip_text, errorText)
            this.setTextViewText(WidgetResIds.empty_tip_button, buttonText)
            // The button stays hidden on the network-error path, which passes no buttonText.
            setRemoteViewsVisibility(listOf(WidgetResIds.empty_tip_button), if (buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE)
            setRemoteViewsVisibility(listOf(WidgetResIds.fund_list_container), if (itemsBuilder.itemCount > 0) View.VISIBLE else View.INVISIBLE)
            setRemoteViewsVisibility(listOf(WidgetResIds.widget_bottom), if (itemsBuilder.itemCount > 0) View.VISIBLE else View.GONE)
            this.setViewVisibility(WidgetResIds.empty_tip_layout, if (itemsBuilder.itemCount > 0) View.GONE else View.VISIBLE)
            this.setTextViewText(WidgetResIds.fund_title_text, "自选基金")
        }
        withRemoteViews {
            // With no items, the refresh button state and the update time are left as earlier
            // updates set them.
            if (itemsBuilder.itemCount > 0) {
                setRemoteViewsVisibility(listOf(WidgetResIds.all_fund_refresh_btn), View.GONE)
                setRemoteViewsVisibility(listOf(WidgetResIds.all_fund_refresh_btn_bg), View.VISIBLE)
                this.setTextViewText(
                    WidgetResIds.time_text,
                    DateFormat.format("更新于yyyy-MM-dd HH:mm", now).toString()
                )
                // The more button shows only for 1 or 2 items; 3 or more hide it.
                setRemoteViewsVisibility(listOf(WidgetResIds.widget_more_button), if (itemsBuilder.itemCount < 3) View.VISIBLE else View.GONE)
            }
            // A false flag leaves the stat layout INVISIBLE instead of GONE, so it keeps its space
            // in the layout.
            if (info?.hasRiseFallStat == true) {
                this.setViewVisibility(WidgetResIds.rise_fall_stat_layout, View.VISIBLE)
                this.setTextViewText(WidgetResIds.rise_count, info.riseCount.toString())
                this.setTextViewText(WidgetResIds.fall_count, info.fallCount.toString())
            } else {
                this.setViewVisibility(WidgetResIds.rise_fall_stat_layout, View.INVISIBLE)
            }
            // The background, the more button and the empty-tip button share one intent built from
            // the policy's redirect URL, which is null when info is null.
            val chosenContent = WidgetHelper.createViewPendingIntent(widgetId, ChosenLinks.chosenUri(info?.clickSchema))
            this.setOnClickPendingIntent(android.R.id.background, chosenContent)
            this.setOnClickPendingIntent(WidgetResIds.widget_more_button, chosenContent)
            this.setOnClickPendingIntent(WidgetResIds.empty_tip_button, chosenContent)

            // Tapping the refresh area sends a broadcast with a custom action for this widget id,
            // instead of opening a screen.
            this.setOnClickPendingIntent(
                WidgetResIds.all_fund_refresh_area,
                WidgetHelper.createBroadcastPendingIntent(
                    "android.appwidget.action.APPWIDGET_CHOSEN_UPDATE",
                    widgetId
                )
            )
            this.setOnClickPendingIntent(
                WidgetResIds.appwidget2_setting,
                WidgetHelper.createActivityPendingIntent(widgetId, ChosenWidgetSettingsActivity::class.java)
            )
        }
    }

    /**
     * Returns null when no entry exists or when decoding throws, so callers treat an unreadable
     * cache the same as a missing one. Reads go through WidgetHelper.json, while innerUpdate
     * writes with the default Json instance.
     */
    private fun getCacheData(): ChosenWidgetInfo? {
        val store = ResultFactory.FACTORY.createStore(KCookieHelper.cookieInfo.loginKey)
        val cacheData = store.getString2(buildCacheKey(widgetId), null)
        if (cacheData != null) {
            return try {
                WidgetHelper.json.decodeFromString<ChosenWidgetInfo?>(cacheData)
            } catch (e: Exception) {
                Logger3.e("parse info error: $e")
                e.printStackTrace()
                null
            }
        }
        return null
    }
}
