/*
 * Drives one app widget instance that shows bond-market weather. Server JSON is decoded into a
 * HangqingWidgetInfoDept, cached per user and widget id, and rendered into RemoteViews. Every
 * render goes through innerUpdate. It first writes or removes the cache entry, then fills the data
 * views and wires the three click targets. Last, it runs an optional callback, which the
 * logged-out and network-error paths use to overlay a message. Cache reads feed updateWithCache
 * and updateNetError, so they can show the last stored payload without new data. withRemoteViews
 * is overridden so that icon and progress tinting on Android 12 and later comes before every
 * caller's changes.
 */
package com.tencent.fennovex.app_widget.debt_weather

import android.graphics.BlendMode
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.Dimension
import androidx.core.widget.RemoteViewsCompat.setImageViewImageTintBlendMode
import androidx.core.widget.RemoteViewsCompat.setImageViewImageTintList
import androidx.core.widget.RemoteViewsCompat.setProgressBarIndeterminateTintList
import androidx.core.widget.RemoteViewsCompat.setTextViewTextColor
import androidx.core.widget.RemoteViewsCompat.setViewBackgroundResource

import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.app_widget.BaseWidgetHelper
import com.tencent.fennovex.app_widget.WidgetColorIds
import com.tencent.fennovex.app_widget.WidgetDrawableIds
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.WidgetLayoutIds
import com.tencent.fennovex.app_widget.WidgetResIds
import com.tencent.fennovex.app_widget.componets.setting.HQWidgetSettingsActivity

import app.common2.AppContext

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

import app.json.JsonObject

import logging.Logger3

import storage.ResultFactory

class HangqingDeptWidgetHelper(
    widgetId: Int
) : BaseWidgetHelper<HangqingWidgetInfoDept>(widgetId) {


    companion object {
        val WIDGET_NAME = "hq"
        private const val KEY_CACHE_PREFIX = "HangqingWidget_Cache_Dept"

        /**
         * Keys are scoped per widget id, and per user id through the store they are written to;
         * widget 42 gives HangqingWidget_Cache_Dept_42.
         */
        private fun buildCacheKey(widgetId: Int) = (KEY_CACHE_PREFIX + "_" + widgetId)

        val CHART_WIDTH_DP = 126f
        val CHART_HEIGHT_DP = 60f
    }


    /**
     * Reads this widget's cached payload from the current user's store. A missing key, a stored
     * JSON null (through the nullable serializer) or a parse failure all yield null; a parse
     * failure is logged first.
     */
    private fun getCacheData(): HangqingWidgetInfoDept? {
        val storage = ResultFactory.createStore(
            KCookieHelper.getCookieInfo().userId()
        )
        val cache = storage.getString2(buildCacheKey(getWidgetId()), null)?.run {
            val model: HangqingWidgetInfoDept? = try {
                WidgetHelper.json.decodeFromString(HangqingWidgetInfoDept.serializer().nullable, this)
            } catch (e: Exception) {
                Logger3.error("parse info error: $e")
                e.printStackTrace()
                null
            }

            model
        }

        return cache
    }

    /**
     * Passing null info clears the cached entry and skips the data block, so only the click
     * handlers and the callback apply; the message paths rely on this.
     */
    private fun innerUpdate(info: HangqingWidgetInfoDept? = null, callback: ((RemoteViews) -> Unit)? = null) {
        logger.i("innerUpdeta: $info")

        // update cache
        val storage = ResultFactory.createStore(
            KCookieHelper.getCookieInfo().userId()
        )
        if (info != null) {
            // Encoding uses the default Json instance while getCacheData decodes with
            // WidgetHelper.json, so the two must stay compatible for cached entries to read back.
            val json = Json.encodeToString(HangqingWidgetInfoDept.serializer(), info)
            storage.putString2(buildCacheKey(getWidgetId()), json)
        } else {
            // Because null clears the entry, the logged-out and network-error message paths also
            // drop this widget's cache under the current user.
            storage.remove2(buildCacheKey(getWidgetId()))
        }

        // 显示债市天气数据
        withRemoteViews { remoteView ->
            if (info != null) {
                remoteView.setTextViewText(WidgetResIds.titleText, info.refreshTime)
                remoteView.setTextViewTextColor(WidgetResIds.titleText, AppContext.get().getColor(WidgetColorIds.textColor))
                remoteView.setTextViewTextSize(WidgetResIds.titleText, Dimension.SP, 10f)

                remoteView.setTextViewText(WidgetResIds.dayTagText, info.latestDayTag)
                remoteView.setTextViewText(
                    WidgetResIds.dayDescText,
                    info.latestDaySummaryWDesc
                )
                //更新5日天气
                remoteView.setTextViewText(WidgetResIds.summaryText, info.latest5DaySummaryText)
                // Hiding the message and showing the content keeps an earlier error overlay from
                // staying on screen once data arrives.
                remoteView.setViewVisibility(WidgetResIds.messageText, View.GONE)

                remoteView.setViewVisibility(WidgetResIds.contentLayout, View.VISIBLE)
                // Both when expressions are exhaustive over DeptWeatherEnum, so adding a constant
                // needs a new branch in each. The background follows the five-day summary and the
                // icon follows the single day.
                val weatherDrawable = when (info.latest5DaySummaryW) {
                    DeptWeatherEnum.SUNNY -> WidgetDrawableIds.bgSunny
                    DeptWeatherEnum.OVERCAST -> WidgetDrawableIds.bgOvercast
                    DeptWeatherEnum.RAINY -> WidgetDrawableIds.bgRainy
                    DeptWeatherEnum.CLOUDY -> WidgetDrawableIds.bgCloudy
                }
                // 当日天气图标
                val weatherDrawable1 = when (info.latest1DaySummaryW) {
                    DeptWeatherEnum.SUNNY -> WidgetDrawableIds.iconSunny
                    // OVERCAST and CLOUDY share the cloudy icon, while their backgrounds differ.
                    DeptWeatherEnum.OVERCAST -> WidgetDrawableIds.iconCloudy
                    DeptWeatherEnum.RAINY -> WidgetDrawableIds.iconRainy
                    DeptWeatherEnum.CLOUDY -> WidgetDrawableIds.iconCloudy
                }
                remoteView.setImageViewResource(WidgetResIds.weatherIcon, weatherDrawable1)
                // 5日天气背景
                remoteView.setViewBackgroundResource(android.R.id.background, weatherDrawable)

            }
        }

        // Click targets are wired on every update, with or without data; with null info the
        // background link is built from a null schema.
        withRemoteViews {
            // 整个widget点击的交互
            val widgetId = getWidgetId()
            it.setOnClickPendingIntent(
                android.R.id.background, WidgetHelper.createViewPendingIntent(
                    widgetId, DeptWeatherUrls.buildUri(info?.clickSchema),
                )
            )

            // 刷新按钮
            it.setOnClickPendingIntent(
                WidgetResIds.refreshButton,
                WidgetHelper.createBroadcastPendingIntent("android.appwidget.action.APPWIDGET_HANGQING_UPDATE", getWidgetId()),
            )

            //widget 行情设置
            it.setOnClickPendingIntent(
                WidgetResIds.settingsButton,
                WidgetHelper.createActivityPendingIntent(getWidgetId(), HQWidgetSettingsActivity::class.java),
            )
        }

        // Runs last so the callback's changes win over anything set above, for example hiding
        // contentLayout after the data views were filled.
        withRemoteViews {
            callback?.invoke(it)
        }
    }

    /**
     * Sets the progress bar and the refresh icon to opposite states, so exactly one is visible:
     * true shows the progress bar, false shows the icon.
     */
    override fun setRefresh(refresh: Boolean) {
        withRemoteViews { remoteView ->
            remoteView.setViewVisibility(WidgetResIds.refreshProgress, if (refresh) View.VISIBLE else View.GONE)
            remoteView.setViewVisibility(WidgetResIds.refreshIcon, if (refresh.not()) View.VISIBLE else View.GONE)
        }
    }


    override fun updateNetError() {
        if (KCookieHelper.isLoggedIn()) {//已登录
            val cacheData = this.getCacheData()
            // A cache that passes isCacheValid is shown as is. Otherwise the message replaces the
            // content, and because innerUpdate receives null info, the cached entry is deleted.
            if (cacheData != null && cacheData.isCacheValid) {//cache不过期
                this.updateWidget(cacheData)
            } else {//cache已经过期 或者说没有缓存
                innerUpdate {
                    // INVISIBLE rather than GONE keeps the content's space in the layout while the
                    // message is shown.
                    it.setViewVisibility(WidgetResIds.contentLayout, View.INVISIBLE)
                    it.setViewVisibility(WidgetResIds.messageText, View.VISIBLE)
                    it.setTextViewText(
                        WidgetResIds.messageText,
                        "网络异常\n请检查网络"
                    )
                    it.setTextViewTextColor(
                        WidgetResIds.messageText, AppContext.get().getColor(
                            WidgetColorIds.textColor
                        )
                    )
                    it.setTextViewText(
                        WidgetResIds.titleText,
                        "债市晴雨"
                    )
                    it.setTextViewTextColor(WidgetResIds.titleText, AppContext.get().getColor(WidgetColorIds.textColor)
                    )
                    it.setTextViewTextSize(WidgetResIds.titleText, Dimension.SP, 10f)
                }
            }
        } else {
            updateUnLogin()
        }
    }

    /**
     * Calls innerUpdate with no info, so the login prompt also removes the cached entry from the
     * store for the current cookie user id.
     */
    override fun updateUnLogin() {
        innerUpdate {
            it.setViewVisibility(WidgetResIds.contentLayout, View.INVISIBLE)
            it.setViewVisibility(WidgetResIds.messageText, View.VISIBLE)
            it.setTextViewText(WidgetResIds.messageText, "登录APP获取行情")
            it.setTextViewTextColor(WidgetResIds.messageText, AppContext.get().getColor(WidgetColorIds.textColor))
            it.setTextViewText(
                WidgetResIds.titleText,
                "债市晴雨"
            )
            it.setTextViewTextColor(WidgetResIds.titleText, AppContext.get().getColor(WidgetColorIds.textColor))
            it.setTextViewTextSize(WidgetResIds.titleText, Dimension.SP, 10f)
        }
    }

    override fun updateWithCache() {
        Logger3.info("updateWithCache: ${getWidgetId()}")
        if (KCookieHelper.isLoggedIn()) {//已登录
            val cacheData = this.getCacheData()
            // A null cache still goes through innerUpdate, which then removes the key and sets
            // only the click handlers.
            this.updateWidget(cacheData)
        } else {
            this.updateUnLogin()
        }
    }

    /**
     * The first super call applies icon and progress tinting, only on API 31 and later, where
     * these RemoteViewsCompat setters are used. The caller's block then runs in a second super
     * call, after the tinting.
     */
    override fun withRemoteViews(function: RemoteViews.(RemoteViews) -> Unit) {
        super.withRemoteViews {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 控制更新按钮，ImageView的颜色
                it.setImageViewImageTintList(WidgetResIds.settingsIcon, WidgetColorIds.iconTint)
                it.setImageViewImageTintList(WidgetResIds.refreshIcon, WidgetColorIds.iconTint)
                // 使用SRC_IN模式着色
                it.setImageViewImageTintBlendMode(WidgetResIds.settingsIcon, BlendMode.SRC_IN)
                it.setImageViewImageTintBlendMode(WidgetResIds.refreshIcon, BlendMode.SRC_IN)
                it.setProgressBarIndeterminateTintList(WidgetResIds.refreshProgress, WidgetColorIds.progressTint)
            }
        }
        super.withRemoteViews(function)
    }

    override fun updateWidget(data: JsonObject?) {
        // Decodes, then renders; a null result from decoding takes innerUpdate's clearing path.
        val info = decodeData2Info(data)
        innerUpdate(info)
    }

    override fun updateWidget(item: HangqingWidgetInfoDept?) {
        innerUpdate(item)
    }

    /**
     * Reads click_redirect_url from widget_policy and the weather fields from bond_quote_info;
     * null data or a missing bond_quote_info returns null. Missing text fields become empty
     * strings. A missing or unrecognized weather name makes valueOf throw
     * IllegalArgumentException, which reaches the caller, because the value must exactly match a
     * constant name such as SUNNY.
     */
    override fun decodeData2Info(data: JsonObject?): HangqingWidgetInfoDept? {
        val policy = data?.getJsonObject("widget_policy")
        val clickSchema = policy?.optString("click_redirect_url")
        return data?.getMap("bond_quote_info")?.run {
            // Arguments are positional, so their order must match HangqingWidgetInfoDept's
            // constructor; the last one stamps the decode time in milliseconds.
            val item = HangqingWidgetInfoDept(
                clickSchema,
                DeptWeatherEnum.valueOf((this["latest_5day_summary_weather"] ?: "").toString()),
                DeptWeatherEnum.valueOf((this["latest_1day_weather"] ?: "").toString()),
                (this["latest_1day_weather_desc"] ?: "").toString(),
                (this["latest_day_tag"] ?: "").toString(),
                (this["latest_5day_summary_text"] ?: "").toString(),
                (this["refresh_time"] ?: "").toString(),
                System.currentTimeMillis()
            )
            item
        }
    }


    override fun remoteViewId(): Int {
        return WidgetLayoutIds.hangqingDeptWidget
    }

    override fun name(): String = "app.widget"
}
