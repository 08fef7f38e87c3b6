/*
 * Market-quote widget provider of type HQ, backed by HangqingWidgetHelper and
 * HangqingWidgetUpdaterWorker. Unlike GoldWidget, it chooses its mode and default stock from the
 * bundle that comes with widget info, so the same provider can start as either a gold or a
 * stock-market widget. A batch update redraws each id that has a helper. The quote update
 * broadcast flags one widget's helper for refresh before queuing an update worker.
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
import com.tencent.fennovex.app_widget.hangqing.HangqingWidgetHelper
import com.tencent.fennovex.app_widget.worker.HangqingWidgetUpdaterWorker
import logging.Logger2
import logging.LoggerFactory

/**
 * 默认股市行情
 */
class HangqingWidget : BaseWidgetProvider() {

    companion object {
        private const val ACTION_HQ_UPDATE = "android.appwidget.action.APPWIDGET_HANGQING_UPDATE"
        private const val IntentExtraKey_Id = "id"
    }

    private val logger: Logger2 by lazy { LoggerFactory.build("app.widget") }

    override fun onWidgetInfoReady(widgetInfo: WidgetInfo, bundle: Bundle?) {
        super.onWidgetInfoReady(widgetInfo, bundle)
        // Both the nested bundle and its request type are optional. If either is missing, the let
        // block is skipped and no mode, code or name is written, leaving the extras as super left
        // them.
        val bundleExtra = bundle?.getBundle("widgetExtraData")
        bundleExtra?.getString("extra_request_type", null)?.let {
            // Only the exact value "hangqing_gold" selects the gold mode and config. Any other
            // string, such as "stock", falls to the default quote mode and config.
            val pair = if (it == "hangqing_gold") {
                widgetInfo.extra["mode"] = "\u9ec4\u91d1\u6307\u6570"
                HQWidgetSettingsActivity.getDefaultGoldConfig()
            } else {
                widgetInfo.extra["mode"] = "\u80a1\u5e02\u884c\u60c5"
                HQWidgetSettingsActivity.getDefaultHqConfig()
            }
            // A config pair is (name, code), as in GoldWidget.
            widgetInfo.extra["stock_code"] = pair.second
            widgetInfo.extra["stock_name"] = pair.first
        }
    }

    override fun getHelperClass(): Class<*> {
        return HangqingWidgetUpdaterWorker::class.java
    }

    override fun onWidgetsUpdated(appWidgetIds: IntArray) {
        logger.i("hangqing widget update by cache")
        for (id in appWidgetIds) {
            val helper = LctAppWidgetManager.getOrCreateHelper(id)
            helper?.fullUpdate()
        }
    }

    override fun createHelper(appWidgetId: Int): AppWidgetUpdater {
        return HangqingWidgetHelper(appWidgetId)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.HQ
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        logger.i("action: ${intent.action}")
        when (intent.action) {
            ACTION_HQ_UPDATE -> {
                // A missing id extra yields -1, which is still used for the helper lookup and the
                // queued worker.
                val id = intent.getIntExtra(IntentExtraKey_Id, -1)
                logger.i("refresh widget ui: $id")
                LctAppWidgetManager.getOrCreateHelper(id)?.setRefresh(true)
                LctAppWidgetManager.enqueueUpdateWorker(context, id)
            }
        }
    }

}
