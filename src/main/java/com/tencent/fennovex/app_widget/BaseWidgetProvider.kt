/*
 * Abstract AppWidgetProvider that keeps LctAppWidgetManager's registry in step with the system
 * widget lifecycle. On update it registers a WidgetInfo and a helper for each widget id not
 * already loaded, then enqueues an update worker for it. On delete it cancels work and drops info
 * per id; on disable it does the same for the whole widget type. Subclasses supply the helper
 * class, the widget type and the helper factory, and may adjust the info in onWidgetInfoReady.
 */
package com.tencent.fennovex.app_widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import com.tencent.fennovex.app_widget.componets.compat.WidgetInfo
import com.tencent.fennovex.app_widget.componets.compat.WidgetType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger3

abstract class BaseWidgetProvider : AppWidgetProvider() {
    abstract fun getHelperClass(): Class<*>

    abstract fun getWidgetType(): WidgetType

    abstract fun onWidgetsUpdated(appWidgetIds: IntArray)

    open fun onWidgetInfoReady(info: WidgetInfo, bundle: Bundle?) {

    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        Logger3.debug(
            "onAppWidgetOptionsChanged: $appWidgetId"
        )
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Logger3.debug(
            "onDeleted: ${Json.encodeToString(appWidgetIds)}"
        )

        // A null array skips cleanup; for each id, work is cancelled before its info is removed.
        appWidgetIds?.forEach {
            LctAppWidgetManager.cancelWidgetWork(it, context)
            LctAppWidgetManager.removeWidgetInfo(it)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Logger3.debug("onDisabled")
        // Android calls onDisabled when the last widget of this provider is removed, so all work
        // and entries of this type are cleared at once.
        LctAppWidgetManager.let {
            it.cancelWorkByType(getWidgetType(), context)
            it.removeWidgetsByType(getWidgetType())
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Logger3.debug("onEnabled")
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        Logger3.debug("onRestored")
    }

    abstract fun createHelper(appWidgetId: Int): AppWidgetUpdater

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Loaded once before the loop; if it is null, every id counts as new.
        val loaded = LctAppWidgetManager.loadWidgetInfos()
        Logger3.debug(
            "onUpdate: appWidgetIds: ${Json.encodeToString(appWidgetIds)}"
        )
        // Ids already in the loaded map are skipped, so repeated updates neither re-register them
        // nor enqueue more workers. For example, with ids [5, 7] and 5 already loaded, only 7 is
        // registered.
        appWidgetIds.filterNot { loaded?.containsKey(it) == true }.forEach { widgetId ->
            val helper = createHelper(widgetId)
            val name = helper.javaClass.name
            val info = WidgetInfo(widgetId, getWidgetType(), getHelperClass().name, name, mutableMapOf())
            Logger3.info("onUpdate helper info: $appWidgetIds -> $name")
            // The widget's current options reach onWidgetInfoReady before registerWidget, so
            // subclass changes to info are in place when it is stored.
            appWidgetManager.getAppWidgetOptions(widgetId).let {
                onWidgetInfoReady(info, it)
            }
            LctAppWidgetManager.registerWidget(info, createHelper(widgetId))
            // The worker is enqueued only after registerWidget has run for the same id.
            LctAppWidgetManager.enqueueUpdateWorker(context, widgetId)
        }
        // Receives the full id array, including ids skipped above as already loaded.
        onWidgetsUpdated(appWidgetIds)
    }
}
