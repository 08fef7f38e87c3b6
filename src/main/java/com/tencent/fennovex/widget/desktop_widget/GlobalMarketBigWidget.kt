/*
 * Larger global-market widget that inherits the parent's worker class, batch update and broadcast
 * handling. It changes only its helper, its type and the stored widget-type value.
 */
package com.tencent.fennovex.widget.desktop_widget

import android.os.Bundle
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.componets.compat.WidgetInfo
import com.tencent.fennovex.app_widget.componets.compat.WidgetType
import com.tencent.fennovex.app_widget.global_market.GlobalMarketBigWidgetHelper

class GlobalMarketBigWidget : GlobalMarketWidget() {
    override fun onWidgetInfoReady(widgetInfo: WidgetInfo, bundle: Bundle?) {
        super.onWidgetInfoReady(widgetInfo, bundle)
        // This runs after super, which writes the default value under the same key, so the alt
        // value overwrites it. Calling super afterwards would reset it.
        widgetInfo.extra[GlobalMarketWidget.getWidgetTypeKey()] = GlobalMarketWidget.getWidgetTypeAltValue()
    }

    override fun createHelper(appWidgetId: Int): AppWidgetUpdater {
        return GlobalMarketBigWidgetHelper(appWidgetId)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.GLOBAL_MARKET_BIG
    }
}
