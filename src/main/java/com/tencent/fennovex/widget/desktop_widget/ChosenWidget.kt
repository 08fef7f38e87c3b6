/*
 * Desktop widget provider of type CHOSEN that pairs each widget id with a ChosenWidgetHelper and
 * names ChosenWidgetUpdaterWorker as its helper class. A batch update redraws each id that has a
 * helper. A chosen-update broadcast flags one widget's helper for refresh and then queues an
 * update worker for that id.
 */
package com.tencent.fennovex.widget.desktop_widget

import android.content.Context
import android.content.Intent
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.BaseWidgetProvider
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.chosen.ChosenWidgetHelper
import com.tencent.fennovex.app_widget.componets.compat.WidgetType
import com.tencent.fennovex.app_widget.worker.ChosenWidgetUpdaterWorker
import logging.Logger2
import logging.LoggerFactory

class ChosenWidget : BaseWidgetProvider() {

    companion object {
        private const val ACTION_CHOSEN_UPDATE = "android.appwidget.action.APPWIDGET_CHOSEN_UPDATE"
        private const val IntentExtraKey_Id = "id"
    }

    private val logger: Logger2 by lazy { LoggerFactory.build("app.widget") }

    override fun getHelperClass(): Class<*> {
        return ChosenWidgetUpdaterWorker::class.java
    }

    override fun onWidgetsUpdated(appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            val helper = LctAppWidgetManager.getOrCreateHelper(id)
            helper?.fullUpdate()
        }
    }

    override fun createHelper(appWidgetId: Int): AppWidgetUpdater {
        return ChosenWidgetHelper(appWidgetId)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.CHOSEN
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first, so the base provider handles every broadcast before the custom action
        // is checked. An intent with no action matches no branch.
        super.onReceive(context, intent)
        logger.i("action: ${intent.action}")
        when (intent.action) {
            ACTION_CHOSEN_UPDATE -> {
                val id = intent.getIntExtra(IntentExtraKey_Id, -1)
                logger.i("refresh widget ui: $id")
                // getIntExtra returns -1 when the intent carries no id. Such a broadcast is logged
                // but neither flags a helper nor queues work.
                if (id != -1) {
                    LctAppWidgetManager.getOrCreateHelper(id)?.setRefresh(true)
                    LctAppWidgetManager.enqueueUpdateWorker(context, id)
                }
            }
        }
    }

}
