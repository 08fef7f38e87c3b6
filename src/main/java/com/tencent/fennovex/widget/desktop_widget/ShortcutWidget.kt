/*
 * Shortcut widget provider of type SHORTCUT, backed by ShortcutWidgetHelper and
 * ShortcutWidgetUpdaterWorker. It adds no widget-info extras and handles no custom broadcast, so
 * it relies on the base provider for both. Its only own work is redrawing each id in an update
 * batch through that id's helper.
 */
package com.tencent.fennovex.widget.desktop_widget

import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.BaseWidgetProvider
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.componets.compat.WidgetType
import com.tencent.fennovex.app_widget.shortcut.ShortcutWidgetHelper
import com.tencent.fennovex.app_widget.worker.ShortcutWidgetUpdaterWorker
import logging.Logger2
import logging.LoggerFactory

/**
 * 快捷跳转界面
 */
class ShortcutWidget : BaseWidgetProvider() {

    private val logger: Logger2 by lazy { LoggerFactory.build("app.widget") }

    override fun getHelperClass(): Class<*> {
        return ShortcutWidgetUpdaterWorker::class.java
    }

    override fun onWidgetsUpdated(appWidgetIds: IntArray) {
        logger.i("hangqing widget update by cache")
        for (id in appWidgetIds) {
            // getOrCreateHelper can yield null; the safe call then skips that id without error.
            val helper = LctAppWidgetManager.getOrCreateHelper(id)
            helper?.fullUpdate()
        }
    }

    override fun createHelper(appWidgetId: Int): AppWidgetUpdater {
        return ShortcutWidgetHelper(appWidgetId)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.SHORTCUT
    }

}
