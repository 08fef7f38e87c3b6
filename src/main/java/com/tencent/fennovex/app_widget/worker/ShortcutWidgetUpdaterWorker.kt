/*
 * Runs as a WorkManager worker that fetches the quick-entry list for one shortcut widget through
 * the BaseWidgetUpdaterWorker hooks, sending no parameters. A successful response is saved as
 * shortcut settings and also drawn on the widget. Errors and the logged-out state go to the
 * widget's AppWidgetUpdater. There is no updateRefresh override here, so only the base handling
 * applies.
 */
package com.tencent.fennovex.app_widget.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.json.JsonObject
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.componets.setting.ShortcutWidgetSettingsActivity
import logging.LoggerFactory

/**
 * 快捷入口拉取数据
 */
class ShortcutWidgetUpdaterWorker(
    appContext: Context,
    params: WorkerParameters
) : BaseWidgetUpdaterWorker(appContext, params) {
    private val logger by lazy {
        LoggerFactory.getLogger("lct.widget")
    }

    companion object {
        private const val CGI =
            "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWidgetQuickEntry"

        const val TAG = "ShortcutWidgetUpdaterWorker"
    }

    private val widgetHelper: AppWidgetUpdater?

    init {
        widgetHelper = LctAppWidgetManager.getWidgetUpdater(widgetId)
    }

    override fun getCGIAndParams(): Pair<String, Map<String, Any>> {
        return Pair(
            CGI, mapOf()
        )
    }

    override fun handleCGIError(retCode: Int, retMsg: String, bodyJson: JsonObject?): Boolean {
        widgetHelper?.updateNetError()
        return super.handleCGIError(retCode, retMsg, bodyJson)
    }

    override fun handleUnLogin() {
        widgetHelper?.updateUnLogin()
    }

    override fun updateWidget(bodyJson: JsonObject?) {
        logger.d("doWork updateWidget...")
        // The raw "quick_entry_category_list" string is stored before the widget redraws; a null
        // body passes null to saveConfigs.
        ShortcutWidgetSettingsActivity.saveConfigs(bodyJson?.optString("quick_entry_category_list"))
        widgetHelper?.updateWidget(bodyJson)
    }

    // Quick entries are not refreshed on a timer
    override fun updateWorkerTimer(bodyJson: JsonObject?) {
    }
}
