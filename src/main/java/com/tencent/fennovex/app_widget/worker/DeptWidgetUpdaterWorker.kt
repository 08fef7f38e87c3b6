/*
 * Widget worker that requests CGI with no parameters and hands every outcome to this widget's
 * AppWidgetUpdater: content on success, the net-error state on failure, the logged-out state
 * without login, and a cleared refresh flag at the end. Interval handling goes through the base
 * policy logic with a default of 30.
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
 * 功能描述: 定时更新数据 任务-债券行情
 */
class DeptWidgetUpdaterWorker(appContext: Context, params: WorkerParameters) :
    BaseWidgetUpdaterWorker(appContext, params) {

    private val logger: Logger2 by lazy {
        LoggerFactory.getLogger("lct.widget")
    }

    private val hangqingWidgetHelper: AppWidgetUpdater? = LctAppWidgetManager.getOrCreateHelper(widgetId)

    override fun getCGIAndParams(): Pair<String, Map<String, Any>> {
        // An empty parameter map means the request carries nothing widget-specific beyond the
        // endpoint.
        return kotlin.Pair(CGI, emptyMap())
    }


    override fun handleCGIError(
        retCode: Int,
        retMsg: String,
        bodyJson: JsonObject?
    ): Boolean {
        hangqingWidgetHelper?.updateNetError()
        return super.handleCGIError(retCode, retMsg, bodyJson)
    }

    override fun handleUnLogin() {
        // Replaces the base handleUnLogin, so updateWidget(null) is not called and only the
        // helper's logged-out state is shown.
        hangqingWidgetHelper?.updateUnLogin()
    }

    override fun updateRefresh() {
        super.updateRefresh()
        hangqingWidgetHelper?.setRefresh(false)
    }

    override fun updateWidget(data: JsonObject?) {
        logger.d("doWork updateWidget...")
        hangqingWidgetHelper?.updateWidget(data)
    }

    override fun updateWorkerTimer(data: JsonObject?) {
        updateTimerFromPolicy(data, DEFAULT_INTERVAL)
    }

    companion object {
        const val TAG = "DeptWidgetUpdaterWorker"
        // 债券行情默认间隔
        private const val DEFAULT_INTERVAL = 30L
        private const val CGI = "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWidgetBondQuote"
    }
}
