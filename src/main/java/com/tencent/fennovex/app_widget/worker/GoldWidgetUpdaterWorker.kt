/*
 * Runs as a WorkManager worker that fetches the gold quote for one home-screen widget by filling
 * in the hooks of BaseWidgetUpdaterWorker. getCGIAndParams sends the chosen gold index code under
 * "gold_index_code". The response, net errors, the logged-out state and the end of a refresh are
 * passed to the AppWidgetUpdater that LctAppWidgetManager returns for this widgetId.
 */
package com.tencent.fennovex.app_widget.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.json.JsonObject
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.componets.setting.HQWidgetSettingsActivity
import logging.LoggerFactory

/**
 * 黄金挂件拉取数据
 */
class GoldWidgetUpdaterWorker(
    appContext: Context,
    params: WorkerParameters
) : BaseWidgetUpdaterWorker(appContext, params) {
    private val logger by lazy {
        LoggerFactory.getLogger("lct.widget")
    }

    companion object {

        private const val CGI =
            "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWidgetGoldQuote"

        private const val DEFAULT_INTERVAL = 30L

        const val TAG = "HangqingWidgetWorker"
    }

    /**
     * Looked up once for each worker instance; if it is null, every safe call below is skipped and
     * the widget view stays as it was.
     */
    private val hangqingWidgetHelper: AppWidgetUpdater?

    init {
        hangqingWidgetHelper = LctAppWidgetManager.getWidgetUpdater(widgetId)
    }

    override fun getCGIAndParams(): Pair<String, Map<String, Any>> {
        val widgetInfo = LctAppWidgetManager.getWidgetInfo(widgetId)
        val codeMapString = widgetInfo?.extra?.get("stock_code")
        // The code kept in this widget's extras under "stock_code" takes priority; the gold code
        // setting is used only when the widget info, its extras or that entry is missing.
        val stockCode = codeMapString
            ?: HQWidgetSettingsActivity.goldCodeSetting().getValue()
        return Pair(
            CGI, mapOf(
                "gold_index_code" to stockCode,
            )
        )
    }

    override fun handleCGIError(retCode: Int, retMsg: String, bodyJson: JsonObject?): Boolean {
        hangqingWidgetHelper?.updateNetError()
        return super.handleCGIError(retCode, retMsg, bodyJson)
    }

    override fun handleUnLogin() {
        hangqingWidgetHelper?.updateUnLogin()
    }

    override fun updateRefresh() {
        super.updateRefresh()
        hangqingWidgetHelper?.setRefresh(false)
    }

    override fun updateWidget(bodyJson: JsonObject?) {
        logger.d("doWork updateWidget...")
        hangqingWidgetHelper?.updateWidget(bodyJson)
    }

    override fun updateWorkerTimer(bodyJson: JsonObject?) {
        updateTimerFromPolicy(bodyJson, DEFAULT_INTERVAL)
    }
}
