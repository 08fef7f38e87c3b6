/*
 * Base WorkManager coroutine worker that refreshes one home-screen widget on a schedule. doWork
 * checks login, fetches from the endpoint and parameters the subclass supplies, and routes the
 * outcome to subclass hooks: updateWorkerTimer then updateWidget on success, handleCGIError on
 * failure, handleUnLogin when logged out, and updateRefresh at the end of each path that does not
 * throw. updateTimerFromPolicy keeps per-widget interval and enqueue-time entries in shared
 * storage to decide how the periodic work is re-enqueued.
 */
package com.tencent.fennovex.app_widget.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkerParameters
import app.json.JsonObject
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.WidgetHelper
import logging.Logger2
import logging.LoggerFactory
import storage.ResultFactory

/**
 * 功能描述: widget 请求数据后台基类, 定时更新数据
 */
abstract class BaseWidgetUpdaterWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    private val logger: Logger2 by lazy {
        LoggerFactory.getLogger("lct.widget")
    }

    // 是否需要判断登录
    open var requireLogin: Boolean = true

    /**
     * Read from the input-data key EXTRA_ID, giving -1 when the key is absent. Subclasses pass
     * this value to helper lookups at construction.
     */
    val widgetId: Int by lazy {
        params.inputData.getInt(EXTRA_ID, -1)
    }

    override suspend fun doWork(): Result {
        logger.d("doWork...")
        var result = Result.success()
        // 不需要登录或未登录时，直接更新未登录的UI
        if (!requireLogin || !KCookieHelper.isLoggedIn()) {
            handleUnLogin()
            updateRefresh()
            return result
        }

        val (cgi, params) = getCGIAndParams()
        val triple = WidgetHelper.requestWidgetData(cgi, params)

        val retCode = triple.first
        val retMsg = triple.second
        val data = triple.third
        // A reply is usable only with retCode 0 and a non-null body holding at least one key, so
        // retCode 0 with an empty object still goes to the error branch.
        val success = (retCode == 0 && data != null && data.toMap().isNotEmpty())

        if (success) { // cgi 请求成功
            updateWorkerTimer(data)
            updateWidget(data)
        } else {
            // The result stays success only if the hook returns true; the default false makes the
            // worker report failure.
            if (!handleCGIError(retCode = retCode, retMsg = retMsg, bodyJson = data)) {
                result = Result.failure()
            }

        }

        // Runs after both success and error, so the refresh state is reset either way.
        updateRefresh()
        return result
    }

    /**
     * 更新worker刷新间隔，进行重新部署
     */
    abstract fun updateWorkerTimer(data: JsonObject?)

    /**
     * 获取CGI接口和参数
     *
     * @return CGI接口和参数(Pair)
     */
    abstract fun getCGIAndParams(): Pair<String, Map<String, Any>>

    /**
     * 更新widget(外抛)
     */
    abstract fun updateWidget(data: JsonObject?)

    open fun updateRefresh() {}

    /**
     * cgi失败时的处理
     * @return 返回true，表示已处理，false表示未处理
     */
    open fun handleCGIError(retCode: Int, retMsg: String, bodyJson: JsonObject?): Boolean {
        return false
    }

    /**
     * 用户未登录时调用
     */
    open fun handleUnLogin() {
        // The default logged-out rendering passes null, so updateWidget implementations must
        // accept a missing body.
        updateWidget(null)
    }

    /**
     * 解析后台下发的策略，更新任务间隔
     * @param data 服务器下发的插片数据
     */
    protected fun updateTimerFromPolicy(data: JsonObject?, defaultInterval: Long) {
        try {
            val policyJson = data?.getJsonObject("widget_policy")
            // Missing data, a missing widget_policy or a missing next_dispatch_interval all fall
            // back to defaultInterval.
            val currentInterval = policyJson?.optLong("next_dispatch_interval", defaultInterval)
                ?: defaultInterval

            val key = "widget_interval_$widgetId"
            val enqueueTimeKey = "widget_enqueue_time_$widgetId"
            val store = ResultFactory.getStorage()
            // -1 means no stored interval, so a widget's first run takes the changed branch; for
            // example, a stored -1 and a policy of 30 store 30 and enqueue.
            val lastInterval = store.getLong2(key, -1L)
            val lastEnqueueTime = store.getLong2(enqueueTimeKey, 0L)
            // This time is written as the enqueue stamp in every branch below, including the KEEP
            // one.
            val nowTime = System.currentTimeMillis()
            logger.d("updateTimerFromPolicy: current=$currentInterval last=$lastInterval")
            if (lastInterval != currentInterval) {
                // CASE 1: 间隔变了，必须替换
                store.putLong2(key, currentInterval)
                // 更新投递时间记录
                store.putLong2(enqueueTimeKey, nowTime)

                LctAppWidgetManager.enqueueUpdateWorker(
                    applicationContext,
                    widgetId,
                    currentInterval
                )
                logger.d("Interval changed: $lastInterval -> $currentInterval, task rescheduled")
            } else {
                // CASE 2: 间隔没变，分两种情况
                // 超过 24 小时，强制刷新（维持任务生命）
                if (nowTime - lastEnqueueTime > FORCE_RESCHEDULE_INTERVAL_MS) {
                    // Reached when the interval is unchanged and the stamp is older than
                    // 86,400,000 ms; for example, a stamp 25 hours old re-enqueues with the
                    // helper's default policy instead of KEEP.
                    logger.i("Force reschedule task for maintenance (24h)")

                    // 更新投递时间
                    store.putLong2(enqueueTimeKey, nowTime)

                    // 重新投递任务
                    LctAppWidgetManager.enqueueUpdateWorker(
                        applicationContext,
                        widgetId,
                        currentInterval
                    )
                } else {

                    // 更新投递时间
                    store.putLong2(enqueueTimeKey, nowTime)
                    //  未超24小时，KEEP保留现有任务
                    LctAppWidgetManager.enqueueUpdateWorker(
                        applicationContext,
                        widgetId,
                        currentInterval,
                        existingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP
                    )
                    logger.d("Task keep-alive, interval=$currentInterval")
                }
            }

        } catch (e: Exception) {
            // Any parse, storage or enqueue exception ends here. The fallback keeps an existing
            // schedule by enqueueing defaultInterval with KEEP, and a failure of that fallback is
            // only logged.
            logger.e("updateTimerFromPolicy failed: $e, fallback to KEEP strategy")

            // KEEP作为最后兜底
            try {
                LctAppWidgetManager.enqueueUpdateWorker(
                    applicationContext,
                    widgetId,
                    defaultInterval,
                    existingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP
                )
            } catch (ex: Exception) {
                logger.e("Fallback enqueue also failed: $ex")
            }
        }
    }


    companion object {
        const val EXTRA_ID = "id"

        // 强制重新投递任务的间隔（24小时）
        private const val FORCE_RESCHEDULE_INTERVAL_MS = 24 * 60 * 60 * 1000L
    }
}
