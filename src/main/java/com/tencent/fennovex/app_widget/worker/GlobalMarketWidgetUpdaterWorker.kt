/*
 * Widget worker for the global-market widget, whose request body is built from the widget's saved
 * configuration: a price-style flag and a user-selected index list, both read from the widget info
 * extras. The other hooks mirror the sibling workers, routing content, the net-error and
 * logged-out states and the refresh flag to this widget's AppWidgetUpdater. Rescheduling goes
 * through the base policy logic with a default of 30.
 */
package com.tencent.fennovex.app_widget.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.json.JsonObject
import com.cybelio.kmm.kjson.JsonUtils
import com.tencent.fennovex.app_widget.AppWidgetUpdater
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.global_market.IndexBaseInfo
import com.tencent.fennovex.widget.desktop_widget.GlobalMarketWidget
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import logging.Logger2
import logging.Logger3
import logging.LoggerFactory

/**
 * 功能描述: 全球市场 widget 定时更新数据任务
 */
class GlobalMarketWidgetUpdaterWorker(appContext: Context, params: WorkerParameters) :
    BaseWidgetUpdaterWorker(appContext, params) {

    private val logger: Logger2 by lazy {
        LoggerFactory.getLogger("lct.widget")
    }

    private val hangqingWidgetHelper: AppWidgetUpdater? = LctAppWidgetManager.getOrCreateHelper(widgetId)

    override fun getCGIAndParams(): Pair<String, Map<String, Any>> {
        val info = LctAppWidgetManager.getWidgetInfo(widgetId)
        val extra = info?.extra
        // A missing extras map or a missing price-style entry falls back to standardPriceStyle,
        // which is then sent as widget_type.
        val hasFlag = extra?.get(GlobalMarketWidget.priceStyle) ?: GlobalMarketWidget.standardPriceStyle
        // 解析失败或没有配置时使用空列表
        val dataList: List<IndexBaseInfo> = extra?.get(GlobalMarketWidget.dataList)?.let {
            // A stored list that fails to decode, or that decodes to null, becomes an empty list,
            // so the request still goes out with no indices.
            val parsed = try {
                val json = WidgetHelper.getJson()
                json.decodeFromString(ListSerializer(IndexBaseInfo.serializer()).nullable, it)
            } catch (e: Exception) {
                Logger3.log("parse info error: $e")
                e.printStackTrace()
                null
            }
            parsed ?: emptyList()
        } ?: emptyList()
        val map = mapOf(
            "widget_type" to hasFlag.toInt(),
            "user_index_list" to dataList.map {
                // Each entry is serialized to a JSON string and then parsed back into a map, so
                // the request parameters carry plain map values rather than IndexBaseInfo objects.
                JsonUtils.parseMap(Json.encodeToString(IndexBaseInfo.serializer(), it))
            }
        )
        return kotlin.Pair(CGI, map)
    }

    /**
     * cgi失败时的处理
     * @return 返回true，表示已处理，false表示未处理
     */
    override fun handleCGIError(
        retCode: Int,
        retMsg: String,
        bodyJson: JsonObject?
    ): Boolean {
        hangqingWidgetHelper?.updateNetError()
        // The base returns false, so doWork reports failure after the net-error state is shown.
        return super.handleCGIError(retCode, retMsg, bodyJson)
    }

    /**
     * 用户未登录时调用
     */
    override fun handleUnLogin() {
        hangqingWidgetHelper?.updateUnLogin()
    }

    override fun updateRefresh() {
        super.updateRefresh()
        hangqingWidgetHelper?.setRefresh(false)
    }

    /**
     * 外抛接口，更新 widget
     * @param data 服务器插片
     */
    override fun updateWidget(data: JsonObject?) {
        logger.d("doWork updateWidget...")
        hangqingWidgetHelper?.updateWidget(data)
    }

    override fun updateWorkerTimer(data: JsonObject?) {
        updateTimerFromPolicy(data, DEFAULT_INTERVAL)
    }

    companion object {
        const val TAG = "GlobalMarketWidgetUpdaterWorker"

        // 全球市场卡片默认间隔
        private const val DEFAULT_INTERVAL = 30L
        private const val CGI = "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWidgetGlobalMarket"
    }
}
