/*
 * Widget worker that posts a fixed scene_id of 1 to CGI and forwards each base-class hook to this
 * widget's AppWidgetUpdater, which redraws content, shows the net-error or logged-out state, and
 * clears the refresh flag. Rescheduling uses the base policy logic with a default interval of 30.
 */
package com.tencent.fennovex.app_widget.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.json.JsonObject
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import logging.Logger2
import logging.LoggerFactory

/**
 * 功能描述: 精选 widget 定时更新数据任务
 */
class ChosenWidgetUpdaterWorker(appContext: Context, params: WorkerParameters) :
    BaseWidgetUpdaterWorker(appContext, params) {

    private val logger: Logger2 by lazy {
        LoggerFactory.getLogger("lct.widget")
    }

    /**
     * Looked up once at construction from widgetId; when it is null, every hook below leaves the
     * screen unchanged.
     */
    private val chosenWidgetHelper: AppWidgetUpdater? = LctAppWidgetManager.getOrCreateHelper(widgetId)

    override fun getCGIAndParams(): Pair<String, Map<String, Any>> {
        //精选卡片id为1
        return kotlin.Pair(CGI, mapOf("scene_id" to 1))
    }

    override fun handleCGIError(
        retCode: Int,
        retMsg: String,
        bodyJson: JsonObject?
    ): Boolean {
        chosenWidgetHelper?.updateNetError()
        // Returns the base false, so the run still reports failure after the error state is shown.
        return super.handleCGIError(retCode, retMsg, bodyJson)
    }

    override fun handleUnLogin() {
        chosenWidgetHelper?.updateUnLogin()
    }

    override fun updateRefresh() {
        super.updateRefresh()
        chosenWidgetHelper?.setRefresh(false)
    }

    override fun updateWidget(data: JsonObject?) {
        logger.d("doWork updateWidget...")
        chosenWidgetHelper?.updateWidget(data)
    }

    override fun updateWorkerTimer(data: JsonObject?) {
        updateTimerFromPolicy(data, DEFAULT_INTERVAL)
    }

    companion object {
        const val TAG = "ChosenWidgetWorker"
        // 精选卡片默认间隔
        private const val DEFAULT_INTERVAL = 30L
        const val CGI = "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWidgetFavor?report_platform=app"
    }
}
