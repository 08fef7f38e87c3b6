/*
 * Abstract base for home-screen widget helpers, each bound to one widget id. Subclasses supply the
 * layout, name and drawing logic; the base builds RemoteViews and sends them through
 * AppWidgetManager. A full update replaces the widget with a fresh layout and then redraws from
 * cache. withRemoteViews instead applies a block and sends a partial update. Subclasses turn
 * WidgetData into their own info type T and draw from it.
 */
package com.tencent.fennovex.app_widget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import app.common2.AppContext
import logging.Logger3
import logging.LoggerFactory as LoggerProvider
import model.WidgetData

abstract class BaseWidgetHelper<T>(@get:JvmName("widgetIdValue") val widgetId: Int) : AppWidgetUpdater {
    fun getWidgetId(): Int = widgetId

    /**
     * Created on first use, so name() is only called after the subclass has finished constructing.
     */
    val logger by lazy {
        LoggerProvider.create(name())
    }

    abstract fun name(): String

    /**
     * The empty layout goes out through updateAppWidget first, replacing the whole widget;
     * updateWithCache then redraws the content.
     */
    override fun fullUpdate() {
        val views = RemoteViews(AppContext.application.packageName, remoteViewId())
        AppWidgetManager.getInstance(AppContext.application)
            .updateAppWidget(widgetId, views)
        updateWithCache()
    }

    abstract fun remoteViewId(): Int

    open fun withRemoteViews(function: RemoteViews.(RemoteViews) -> Unit) {
        val views = RemoteViews(AppContext.application.packageName, remoteViewId())
        try {
            // If the block throws, the error is logged and the views are still submitted with
            // whatever changes were applied before the exception.
            views.function(views)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger3.error("withRemoteViews error: $e")
        }
        submitUpdate(views)
        Logger3.debug("withRemoteViews submit: [${widgetId}]")
    }

    open fun submitUpdate(view: RemoteViews) {
        // partiallyUpdateAppWidget merges these actions into the existing widget instead of
        // replacing it; the method is open so subclasses can change delivery.
        AppWidgetManager.getInstance(AppContext.application).partiallyUpdateAppWidget(widgetId, view)
    }

    fun setRemoteViewsVisibility(
        remoteViews: RemoteViews,
        ids: List<Int>,
        visibility: Int
    ) {
        ids.forEach {
            remoteViews.setViewVisibility(it, visibility)
        }
    }

    /**
     * JvmName avoids a JVM signature clash with the three-argument overload, because the extension
     * receiver compiles to the same first parameter.
     */
    @JvmName("setVisibilityOf")
    fun RemoteViews.setRemoteViewsVisibility(ids: List<Int>, visibility: Int) =
        setRemoteViewsVisibility(this, ids, visibility)

    abstract fun updateWithCache()

    abstract fun decodeData2Info(data: WidgetData): T? // 用data生成info
    abstract fun updateWidget(data: T?) // 用info绘制
    abstract override fun updateUnLogin()
    abstract override fun updateWidget(data: WidgetData)
    abstract override fun updateNetError()
}
