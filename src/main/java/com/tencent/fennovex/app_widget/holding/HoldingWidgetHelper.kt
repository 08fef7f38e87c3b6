/*
 * Renders a home-screen widget listing the signed-in user's fund holdings. Input arrives either as
 * a raw JsonObject, which decodeData2Info turns into HoldingWidgetInfo, or as an already decoded
 * HoldingWidgetInfo; both updateWidget overloads pass it to innerUpdate. innerUpdate writes or
 * clears a per-user cache, builds one row per fund, and sets the list, empty state, header, footer
 * and click targets. updateWithCache and updateNetError read that cache back through getCacheData.
 * The logged-out path and the no-valid-cache network-error path pass null to innerUpdate, which
 * also clears the cache.
 */
package com.tencent.fennovex.app_widget.holding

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
import logging.Logger3 as AppLog
import storage.ResultFactory
import java.util.Date

class HoldingWidgetHelper(widgetId: Int) : BaseWidgetHelper<HoldingWidgetInfo>(widgetId) {


    /**
     * Builds one list row for a fund. Its fill-in intent carries only the detail URI; a click
     * works only once it is merged with the template PendingIntent that innerUpdate sets on
     * fundListView.
     */
    private fun constructRemoteViews(
        context: Context,
        date: String,
        item: FundInfo
    ): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, WidgetLayoutIds.holdingFundItem)
        val intent =
            Intent()
        intent.data = HoldingLinks.fundDetailUri(item)
        remoteViews.setOnClickFillInIntent(
            WidgetResIds.fundItemRoot,
            intent
        )
        // The fund's date is shown only when it differs from today's "MM-dd" string, compared as
        // plain strings. With today at "03-15", an item dated "03-14" shows "03-14", and an item
        // dated "03-15" shows blank.
        if (date != item.date) {
            remoteViews.setTextViewText(WidgetResIds.fundDateText, item.date)
        } else {
            remoteViews.setTextViewText(WidgetResIds.fundDateText, "")
        }
        remoteViews.setTextViewText(WidgetResIds.fundNameText, item.fundName)
        remoteViews.setTextViewText(WidgetResIds.fundRateText, item.rateDisplayText)
        // isZeroRate is checked first, so a zero rate gets the flat colour even if
        // isIncreasingRate is also true.
        remoteViews.setTextColor(
            WidgetResIds.fundRateText, context.resources.getColor(
                if (item.isZeroRate) WidgetColorIds.rateFlatColor
                else if (item.isIncreasingRate) WidgetColorIds.rateRiseColor
                else WidgetColorIds.rateFallColor, context.theme
            )
        )
        return remoteViews
    }

    private fun getRemoteCollectionItems(
        context: Context, date: String,
        fundList: List<FundInfo>?
    ): RemoteViewsCompat.RemoteCollectionItems {
        val remoteCollectionItemsBuilder: RemoteViewsCompat.RemoteCollectionItems.Builder =
            RemoteViewsCompat.RemoteCollectionItems.Builder()
        // Item ids are widgetId plus the index, so widget 7 with three funds gets ids 7, 8 and 9.
        // A null list adds nothing and yields an empty collection, which later shows the empty
        // view.
        fundList?.forEachIndexed { index, fundInfo ->
            remoteCollectionItemsBuilder.addItem(
                widgetId.toLong() + index,
                constructRemoteViews(context, date, fundInfo)
            )
        }
        remoteCollectionItemsBuilder.setHasStableIds(true)
        // Every row uses the same holdingFundItem layout, so one view type is enough.
        remoteCollectionItemsBuilder.setViewTypeCount(1)
        // Build the collection
        return remoteCollectionItemsBuilder.build()
    }

    /**
     * dataFailReason is the text shown in the empty view. A null or empty actionText hides the
     * action button.
     */
    private fun innerUpdate(
        data: HoldingWidgetInfo?,
        dataFailReason: String,
        actionText: String? = null
    ) {
        val context = AppContext.getApplication()
        // The cache is keyed by the current user id. Null data removes the entry, so a later
        // updateWithCache shows the empty state rather than stale holdings.
        if (data != null) {
            ResultFactory.FACTORY.getStore(KCookieHelper.getCookieInfo().userId)
                .putString2(KEY_CACHE, Json.Default.encodeToString(data))
        } else {
            ResultFactory.FACTORY.getStore(KCookieHelper.getCookieInfo().userId).remove2(KEY_CACHE)
        }
        val now = Date()
        // Today's month-day string is passed down only so each row can decide whether to show its
        // own date.
        val preDate = DateFormat.format("MM-dd", now).toString()
        val remoteCollectionItems = getRemoteCollectionItems(
            context,
            preDate,
            data?.fundList
        )
        logger.info("chosen items size: ${remoteCollectionItems.itemCount}")
        withRemoteViews {
            RemoteViewsCompat.setRemoteAdapter(
                context, this, widgetId, WidgetResIds.fundListView, remoteCollectionItems
            )

            val intent = WidgetHelper.createViewPendingIntent(widgetId, null)
            setPendingIntentTemplate(
                WidgetResIds.fundListView,
                intent
            )
            setEmptyView(WidgetResIds.fundListView, WidgetResIds.emptyView)
            setTextViewText(WidgetResIds.emptyText, dataFailReason)

            // The button text is always set, but the button is visible only when actionText has
            // content.
            setTextViewText(WidgetResIds.actionButton, actionText)
            setRemoteViewsVisibility(
                listOf(WidgetResIds.actionButton),
                if (!actionText.isNullOrEmpty()) View.VISIBLE else View.GONE
            )

            // The header stays INVISIBLE and keeps its space when the list is empty, whereas the
            // footer and the empty view switch with GONE.
            setRemoteViewsVisibility(
                listOf(WidgetResIds.listHeader),
                if (remoteCollectionItems.itemCount > 0) View.VISIBLE else View.INVISIBLE
            )
            setRemoteViewsVisibility(
                listOf(WidgetResIds.listFooter),
                if (remoteCollectionItems.itemCount > 0) View.VISIBLE else View.GONE
            )
            setViewVisibility(
                WidgetResIds.emptyView,
                if (remoteCollectionItems.itemCount > 0) View.GONE else View.VISIBLE
            )

            setTextViewText(WidgetResIds.titleText, "持仓基金")
        }
        withRemoteViews {
            // The refresh indicators and the update time are reset only when there are rows. With
            // an empty list they keep whatever state setRefresh last gave them.
            if (remoteCollectionItems.itemCount > 0) {
                setRemoteViewsVisibility(
                    listOf(WidgetResIds.refreshingView), View.GONE
                )
                setRemoteViewsVisibility(
                    listOf(WidgetResIds.refreshIdleView), View.VISIBLE
                )
                val updateTimeText =
                    DateFormat.format("更新于yyyy-MM-dd HH:mm", now).toString()
                setTextViewText(WidgetResIds.updateTimeText, updateTimeText)
                // The "more funds" entry appears only for one or two holdings. With three or more
                // it is hidden.
                setRemoteViewsVisibility(
                    listOf(WidgetResIds.moreFundsEntry),
                    if (remoteCollectionItems.itemCount < 3) View.VISIBLE else View.GONE
                )
            }
            // The stats container is INVISIBLE rather than GONE, so the layout keeps its space
            // when the stats are absent.
            if (data?.hasRiseFallStat == true) {
                setViewVisibility(WidgetResIds.riseFallStatContainer, View.VISIBLE)
                setTextViewText(WidgetResIds.riseCountText, "${data.riseCount}")
                setTextViewText(WidgetResIds.fallCountText, "${data.fallCount}")
            } else {
                setViewVisibility(WidgetResIds.riseFallStatContainer, View.INVISIBLE)
            }

            // 点击区域
            val mainClickedPendingIntent = WidgetHelper.createViewPendingIntent(
                widgetId,
                HoldingLinks.holdingUri(data?.clickSchema)
            )
            // The widget background, the more-funds entry and the action button all share one
            // PendingIntent that opens the holding link built from clickSchema.
            setOnClickPendingIntent(
                android.R.id.background,
                mainClickedPendingIntent
            )

            setOnClickPendingIntent(WidgetResIds.moreFundsEntry, mainClickedPendingIntent)
            setOnClickPendingIntent(WidgetResIds.actionButton, mainClickedPendingIntent)

            // The refresh button sends a broadcast with a custom update action for this widget id
            // rather than opening the app.
            setOnClickPendingIntent(
                WidgetResIds.refreshButton,
                WidgetHelper.createBroadcastPendingIntent(
                    "android.appwidget.action.APPWIDGET_CHOSEN_UPDATE",
                    widgetId
                )
            )

            setOnClickPendingIntent(
                WidgetResIds.settingsButton,
                WidgetHelper.createActivityPendingIntent(
                    widgetId,
                    ChosenWidgetSettingsActivity::class.java
                )
            )
        }
    }

    /**
     * Returns null when nothing is stored for the current user or when decoding fails. Parse
     * errors are logged and swallowed so that callers fall back to the empty state.
     */
    private fun getCacheData(): HoldingWidgetInfo? {
        var data: HoldingWidgetInfo? = null
        val userId = KCookieHelper.getCookieInfo().userId
        ResultFactory.FACTORY.getStore(userId).getString2(KEY_CACHE, null)
            ?.let {
                try {
                    data = WidgetHelper.getJson().decodeFromString<HoldingWidgetInfo?>(it)
                } catch (e: Exception) {
                    AppLog.error("parse info error: $e")
                    e.printStackTrace()
                }
            }
        return data
    }

    override fun updateWithCache() {
        AppLog.debug("updateWithCache: $widgetId")
        // Logged-out users never see cached holdings, even if a cache entry still exists.
        if (KCookieHelper.isLoggedIn()) {
            updateWidget(getCacheData())
        } else {
            updateUnLogin()
        }
    }

    override fun setRefresh(refreshing: Boolean) {
        withRemoteViews {
            setRemoteViewsVisibility(
                listOf(WidgetResIds.refreshingView),
                if (refreshing) View.VISIBLE else View.GONE
            )
            setRemoteViewsVisibility(
                listOf(WidgetResIds.refreshIdleView),
                if (!refreshing) View.VISIBLE else View.GONE
            )
        }
    }

    override fun updateNetError() {
        if (KCookieHelper.isLoggedIn()) {
            val cacheInfo = getCacheData()
            // Cached data is used on a network error only when isCacheValid passes. Otherwise the
            // error message is shown, and the null passed to innerUpdate also deletes the cache.
            if (cacheInfo != null && cacheInfo.isCacheValid()) {

                updateWidget(cacheInfo)
            } else {
                innerUpdate(null, "网络异常\n请检查网络")
            }
        } else {
            updateUnLogin()
        }
    }

    override fun updateUnLogin() {
        innerUpdate(null, "登录APP获取持仓基金详情", "前往登录")
    }

    override fun remoteViewId(): Int {
        return WidgetLayoutIds.holdingWidget
    }

    /**
     * Returns null only when data or position_info_list is missing. An empty list still yields an
     * info object, with an empty fund list. Missing stats default to false and 0.
     */
    override  fun decodeData2Info(data: JsonObject?): HoldingWidgetInfo? {
        val data2 = data?.getJsonObject("widget_policy")
        val stats = data?.getJsonObject("rise_fall_stat_info")
        val hasRiseFell = stats?.optBoolean("has_rise_fall_stat") ?: false
        val riseCount = stats?.optInt("rise_count") ?: 0
        val fallCount = stats?.optInt("fall_count") ?: 0
        val fundList = data?.getList("position_info_list")
            ?.map {
                // Each list element is cast to a map. The two nested sections use a safe cast, so
                // a missing or non-map section becomes null and its FundInfo fields fall back to
                // "".
                val fundDataMap = it as Map<String, *>
                val itemInfo = fundDataMap.get("position_item_info") as? Map<String, Any?>
                val itemFlucInfo = fundDataMap.get("position_fluctuation_info") as? Map<String, Any?>
                Pair(itemInfo, itemFlucInfo)
            }?.map {
                val itemInfo = it.first
                val itemFlucInfo = it.second
                FundInfo(
                    itemInfo?.get("fund_name")?.toString() ?: "",
                    itemFlucInfo?.get("net_estimate_date")?.toString() ?: "",
                    itemFlucInfo?.get("net_estimate_rate")?.toString() ?: "",
                    itemInfo?.get("jump_url")?.toString() ?: "",
                    itemInfo?.get("spid")?.toString() ?: "",
                    itemInfo?.get("fund_code")?.toString() ?: "",
                )
            }
        // The timestamp is the decode time, not the server's current_time, which is stored
        // separately.
        return fundList?.let {
            HoldingWidgetInfo(
                data2?.optString("click_redirect_url"),
                data2?.optString("current_time"), fundList,
                timestamp = System.currentTimeMillis(),
                hasRiseFallStat = hasRiseFell,
                riseCount = riseCount,
                fallCount = fallCount,
            )
        }
    }

    override fun updateWidget(data: JsonObject?) {
        // A null result from decodeData2Info reaches innerUpdate like empty holdings, so it also
        // shows the purchase prompt and clears the cache.
        innerUpdate(decodeData2Info(data), "暂无持仓，前往申购基金", "立即前往")
    }

    override fun updateWidget(data: HoldingWidgetInfo?) {
        innerUpdate(data, "暂无持仓，前往申购基金", "立即前往")
    }

    override fun name(): String {
        return "app.widget"
    }

    companion object{
        /**
         * The key is scoped inside each user's store from ResultFactory, so accounts do not share
         * cached holdings.
         */
        const val KEY_CACHE = "HoldingWidget_Cache"
    }
}
