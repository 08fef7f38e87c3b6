/*
 * Runs as a WorkManager worker that fetches position data for one holding widget through the
 * BaseWidgetUpdaterWorker hooks. Unlike the quote workers it sends no parameters. It hands the
 * response, net errors, the logged-out state and the end of a refresh to this widget's
 * AppWidgetUpdater, which is null-checked on each call.
 */
package com.tencent.fennovex.app_widget.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.json.JsonObject
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import logging.LoggerFactory

/**
 * 持仓挂件拉取数据
 */
class HoldingWidgetUpdaterWorker(
    appContext: Context,
    params: WorkerParameters
) : BaseWidgetUpdaterWorker(appContext, params) {

    private val logger by lazy {
        LoggerFactory.getLogger("lct.widget")
    }

    companion object {
        const val TAG = "HoldingWidgetWorker"

        const val CGI =
            "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWidgetPosition?report_platform=app"

        private const val DEFAULT_INTERVAL = 30L
    }

    private val widgetHelper: AppWidgetUpdater?

    init {
        widgetHelper = LctAppWidgetManager.getWidgetUpdater(widgetId)
    }

    override fun getCGIAndParams(): Pair<String, Map<String, Any>> {
        // The endpoint already carries report_platform=app in its query string, so the parameter
        // map stays empty.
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

    override fun updateRefresh() {
        // Base refresh handling runs first, and only after that is the widget's refresh indicator
        // cleared.
        super.updateRefresh()
        widgetHelper?.setRefresh(false)
    }

    override fun updateWidget(bodyJson: JsonObject?) {
        logger.d("doWork updateWidget...")
        widgetHelper?.updateWidget(bodyJson)
    }

    override fun updateWorkerTimer(bodyJson: JsonObject?) {
        updateTimerFromPolicy(bodyJson, DEFAULT_INTERVAL)
    }
}
