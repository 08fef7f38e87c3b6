/*
 * Renders a shortcut widget from a list of tools chosen by the widget's mode and its saved tool
 * ids. Each of the update callbacks shown, including the cache, unlogged and network-error ones,
 * goes to innerUpdate and ignores any fetched data. innerUpdate reads the widget's extras through
 * LctAppWidgetManager and takes the tool list from ShortcutWidgetSettingsActivity. It then binds
 * each tool to numbered item views looked up by name. Icons come from a bundled drawable, or from
 * a remote image loaded in a coroutine and applied by a separate withRemoteViews call, or from a
 * default drawable.
 */
package com.tencent.fennovex.app_widget.shortcut

import android.net.Uri
import android.view.View
import com.tencent.fennovex.app_widget.BaseWidgetHelper
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.WidgetDrawableIds
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.WidgetLayoutIds
import com.tencent.fennovex.app_widget.WidgetResIds
import com.tencent.fennovex.app_widget.componets.setting.ShortcutWidgetSettingsActivity
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import app.json.JsonObject
import logging.Logger3
import app.common2.AppContext
import coroutine.AppCoroutineScope

open class ShortcutWidgetHelper(widgetId: Int) : BaseWidgetHelper<List<ToolInfo>?>(widgetId) {

    override fun name() = "app.widget"

    /**
     * Always returns null, so updateWidget(info) never receives decoded data, and the content
     * comes only from the mode and the extras.
     */
    override fun decodeData2Info(data: JsonObject?): List<ToolInfo>? {
        return null
    }

    override fun updateWidget(data: JsonObject?) {
        innerUpdate()
    }

    /**
     * Falls back to "financial_management" when the widget has no extras or no "mode" key.
     */
    private fun getMode(): String {
        return getExtra()?.get("mode") ?: "financial_management"
    }

    private fun getExtra(): Map<String, String>? {
        return LctAppWidgetManager.getWidgetInfo(widgetId)?.extra
    }

    /**
     * Expects "entries" to hold a JSON array of tool ids, such as ["a","b"]. A missing key or a
     * decode failure yields null, which innerUpdate treats as no saved selection.
     */
    private fun getIds(): List<String>? {
        val entries = getExtra()?.get("entries") ?: return null
        return try {
            WidgetHelper.json.decodeFromString<List<String>?>(entries)
        } catch (e: Exception) {
            Logger3.error("parse info error: $e")
            e.printStackTrace()
            null
        }
    }

    override fun updateWidget(info: List<ToolInfo>?) {
        innerUpdate()
    }

    private fun innerUpdate() {
        val inform200Beans = ShortcutWidgetSettingsActivity.getToolsForMode(getMode())
        val ids = getIds()
        // Keeps the saved order and drops ids the current mode does not offer. For example, ids
        // [x, y] where only y exists give [y].
        var activityData = ids?.mapNotNull {
            inform200Beans.find { info -> info.tool_id == it }
        }
        // Covers both no saved ids and no matching ids by showing the mode's first four tools.
        if (activityData.isNullOrEmpty()) {
            activityData = inform200Beans.take(4)
        }
        logger.i("innerUpdeta: $activityData")
        val context = AppContext.application
        withRemoteViews {

            // These three views are hidden on every update, before the items are filled.
            setRemoteViewsVisibility(
                this, listOf(
                    WidgetResIds.resId23,
                    WidgetResIds.resId24,
                    WidgetResIds.resId19
                ), View.INVISIBLE
            )
            // Clicking this view opens the settings activity with this widget's id.
            setOnClickPendingIntent(
                WidgetResIds.resId22,
                WidgetHelper.createActivityPendingIntent(
                    widgetId,
                    ShortcutWidgetSettingsActivity::class.java
                )
            )
            // The list is non-null here because the branch above assigns it whenever it was null.
            // Index 0 binds to views whose names end in _1, index 1 to _2, and so on.
            activityData!!.forEachIndexed { index, activityInfo ->
                val id = index + 1
                val itemViewId =
                    context.resources.getIdentifier(
                        "ll_widget_shortcut_item_$id",
                        "id",
                        context.packageName
                    )
                val img =
                    context.resources.getIdentifier(
                        "img_widget_shortcut_icon_$id",
                        "id",
                        context.packageName
                    )
                val tv =
                    context.resources.getIdentifier(
                        "tv_widget_shortcut_title_$id",
                        "id",
                        context.packageName
                    )
                Logger3.info("shortcut url${activityInfo.redirect_url}")
                // Tapping an item opens its redirect_url as a view intent.
                setOnClickPendingIntent(
                    itemViewId,
                    WidgetHelper.createViewPendingIntent(widgetId, Uri.parse(activityInfo.redirect_url))
                )

                // A bundled drawable named "ic_widget_shortcut_" plus the lowercased tool_id wins.
                // getIdentifier returns 0 when none exists, which moves on to the remote icon.
                val resId =
                    context.resources.getIdentifier(
                        "ic_widget_shortcut_" + activityInfo.tool_id.lowercase(),
                        "drawable",
                        AppContext.getPackageName()
                    )
                if (resId > 0) {
                    setImageViewResource(img, resId)
                } else if (activityInfo.icon_url != null) {
                    //todo 加载远程图片可能引起异步问题,需要持续关注
                    AppCoroutineScope.scope.launch {
                        // The bitmap loads asynchronously. Its result is pushed through its own
                        // withRemoteViews call, not the enclosing update.
                        Logger3.debug("constructRemoteViews[${activityInfo.icon_url}]: load Bitmap start...")
                        val start = System.currentTimeMillis()
                        val bitmap = WidgetHelper.loadImage(activityInfo.icon_url)
                        Logger3.debug(
                            "constructRemoteViews[${activityInfo.tool_name}]: load Bitmap finish. size: [${bitmap?.byteCount}], cos: [${System.currentTimeMillis() - start}ms]"
                        )
                        withRemoteViews {
                            setImageViewBitmap(img, bitmap)
                        }
                    }
                } else {
                    // Used only when there is neither a bundled drawable nor an icon_url.
                    setImageViewResource(img, WidgetDrawableIds.drawableId11)
                }
                setTextViewText(tv, activityInfo.tool_name)
            }
        }
    }

    override fun updateWithCache() {
        innerUpdate()
    }

    override fun updateUnLogin() {
        innerUpdate()
    }

    override fun updateNetError() {
        innerUpdate()
    }

    override fun remoteViewId() = WidgetLayoutIds.layoutId12

    /**
     * Sends an empty remote-views update; the refresh flag is not read.
     */
    override fun setRefresh(refresh: Boolean) {
        withRemoteViews {
        }
    }

    companion object {
        private const val WIDGET_NAME = "shortcut"
    }
}
