/*
 * Open provider for the global-market widget and the base of its big variant. When widget info is
 * ready, it records the default widget-type value in the info's extras. A batch update redraws
 * each id that has a helper. A global-market update broadcast flags that widget's helper for
 * refresh before queuing an update worker. The companion keeps the extras keys and values private
 * and exposes them through getters and public constant aliases.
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
import com.tencent.fennovex.app_widget.global_market.GlobalMarketWidgetHelper
import com.tencent.fennovex.app_widget.worker.GlobalMarketWidgetUpdaterWorker
import logging.Logger2
import logging.LoggerFactory

open class GlobalMarketWidget : BaseWidgetProvider() {

    companion object {
        private const val stockCodeListKey = "GlobalMarket_StockCodeList"

        private const val widgetTypeKey = "GlobalMarket_WidgetType"
        private const val widgetTypeDefaultValue = "1"
        private const val widgetTypeAltValue = "2"

        private const val ACTION_GLOBAL_MARKET_UPDATE = "android.appwidget.action.APPWIDGET_GLOBAL_MARKET_UPDATE"
        private const val IntentExtraKey_Id = "id"

        /**
         * These getters let other code read the private keys without widening their visibility;
         * GlobalMarketBigWidget uses the last two.
         */
        fun getStockCodeListKey() = stockCodeListKey
        fun getWidgetTypeKey() = widgetTypeKey
        fun getWidgetTypeAltValue() = widgetTypeAltValue

        // The settings screen and the worker read the same keys under these names.
        const val KEY_INDEX_CONFIGS = stockCodeListKey
        /**
         * Each alias copies a private constant at compile time. KEY_INDEX_CONFIGS and dataList
         * equal stockCodeListKey, and KEY_WIDGET_SIZE and priceStyle equal widgetTypeKey, so
         * editing a private value changes every alias that names it.
         */
        const val dataList = stockCodeListKey
        const val KEY_WIDGET_SIZE = widgetTypeKey
        const val priceStyle = widgetTypeKey
        const val standardPriceStyle = widgetTypeDefaultValue
        const val VALUE_WIDGET_SIZE_2X = widgetTypeAltValue
    }

    private val logger: Logger2 by lazy { LoggerFactory.build("app.widget") }

    override fun onWidgetInfoReady(widgetInfo: WidgetInfo, bundle: Bundle?) {
        super.onWidgetInfoReady(widgetInfo, bundle)
        // This default value is written after super; GlobalMarketBigWidget replaces it after
        // calling this method.
        widgetInfo.extra[widgetTypeKey] = widgetTypeDefaultValue
    }

    override fun getHelperClass(): Class<*> {
        return GlobalMarketWidgetUpdaterWorker::class.java
    }

    override fun onWidgetsUpdated(appWidgetIds: IntArray) {
        logger.i("hangqing widget update by cache")
        for (id in appWidgetIds) {
            val helper = LctAppWidgetManager.getOrCreateHelper(id)
            helper?.fullUpdate()
        }
    }

    override fun createHelper(appWidgetId: Int): AppWidgetUpdater {
        return GlobalMarketWidgetHelper(appWidgetId)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.GLOBAL_MARKET
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        logger.i("action: ${intent.action}")
        when (intent.action) {
            ACTION_GLOBAL_MARKET_UPDATE -> {
                // getIntExtra returns -1 when the id extra is absent, and that value is passed to
                // the manager as is.
                val id = intent.getIntExtra(IntentExtraKey_Id, -1)
                logger.i("refresh widget ui: $id")
                LctAppWidgetManager.getOrCreateHelper(id)?.setRefresh(true)
                LctAppWidgetManager.enqueueUpdateWorker(context, id)
            }
        }
    }

}
