/*
 * Gold widget provider of type GOLD, backed by HangqingWidgetHelperGOLD and
 * GoldWidgetUpdaterWorker. When widget info is ready, it fixes the extras to a gold mode that
 * cannot be switched and fills the stock name and code from the default gold config. A batch
 * update redraws each id that has a helper. The gold update broadcast flags one widget's helper
 * for refresh, then queues an update worker.
 */
package com.tencent.fennovex.widget.desktop_widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.BaseWidgetProvider
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.componets.compat.WidgetInfo
import com.tencent.fennovex.app_widget.componets.compat.WidgetType
import com.tencent.fennovex.app_widget.componets.setting.HQWidgetSettingsActivity
import com.tencent.fennovex.app_widget.gold.HangqingWidgetHelperGOLD
import com.tencent.fennovex.app_widget.worker.GoldWidgetUpdaterWorker
import logging.Logger2
import logging.LoggerFactory

class GoldWidget : BaseWidgetProvider() {

    companion object {
        private const val ACTION_GOLD_UPDATE = "android.appwidget.action.APPWIDGET_GOLD_UPDATE"
        private const val IntentExtraKey_Id = "id"
    }

    private val logger: Logger2 by lazy { LoggerFactory.build("app.widget") }

    override fun onWidgetInfoReady(widgetInfo: WidgetInfo, bundle: Bundle?) {
        super.onWidgetInfoReady(widgetInfo, bundle)
        // The mode is set unconditionally and the bundle argument is ignored, unlike
        // HangqingWidget, which picks its mode from that bundle.
        widgetInfo.extra["mode"] = "\u9ec4\u91d1\u6307\u6570"
        widgetInfo.extra["can_switch_mode"] = "false"
        // getDefaultGoldConfig is read twice, once per pair member: first goes to stock_name,
        // second goes to stock_code.
        widgetInfo.extra["stock_name"] =
            HQWidgetSettingsActivity.getDefaultGoldConfig().first
        widgetInfo.extra["stock_code"] =
            HQWidgetSettingsActivity.getDefaultGoldConfig().second
    }

    override fun getHelperClass(): Class<*> {
        return GoldWidgetUpdaterWorker::class.java
    }

    override fun onWidgetsUpdated(appWidgetIds: IntArray) {
        logger.i("hangqing widget update by cache")
        for (id in appWidgetIds) {
            val helper = LctAppWidgetManager.getOrCreateHelper(id)
            helper?.fullUpdate()
        }
    }

    override fun createHelper(appWidgetId: Int): AppWidgetUpdater {
        return HangqingWidgetHelperGOLD(appWidgetId)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.GOLD
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        logger.i("action: ${intent.action}")
        when (intent.action) {
            ACTION_GOLD_UPDATE -> {
                // getIntExtra returns -1 when the id extra is absent, and that value is forwarded
                // to the manager unchanged.
                val id = intent.getIntExtra(IntentExtraKey_Id, -1)
                logger.i("refresh widget ui: $id")
                LctAppWidgetManager.getOrCreateHelper(id)?.setRefresh(true)
                LctAppWidgetManager.enqueueUpdateWorker(context, id)
            }
        }
    }

}
