/*
 * Reports whether a logged-in user is using the app by sending a user-behaviour request on every
 * foreground and background switch. doOnCreate only registers the listener with the scheduler's
 * activity manager. On each switch the listener checks login and calls reportAppLive with 1 for
 * foreground or 2 for background. The request is posted with the current cookies, and its callback
 * only logs the result code.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import app.config.ServerUrls
import app.lifecycle2.ForegroundObserver
import logging.Logger3
import netreq.RequestBuilder
import net.garrobex.ResponseCallback
import router2.ServiceLocator

class AppLiveReportTask : BaseTask() {

    companion object {
        /**
         * These values are sent as strings in the user_entry_behavior parameter, so ACTION_ALIVE
         * goes out as "1" and ACTION_DISALIVE as "2".
         */
        private const val ACTION_ALIVE = 1 // 上报存活
        private const val ACTION_DISALIVE = 2 // 上报不存活
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun getTaskName(): String {
        return "AppLiveReportTask"
    }

    override suspend fun doOnCreate(context: Context): String? {
        Logger3.info("AppLiveReportTask: register app foreground observer")
        val schedulerService = ServiceLocator.get(ISchedulerService::class.java)
        schedulerService.activitymanager().addForegroundObserver(listener)
        return null
    }

    /**
     * This property is initialised while the task is constructed, so it already exists when
     * doOnCreate registers it; switches that happen while logged out send nothing.
     */
    private val listener = object : ForegroundObserver {
        override fun onBecomeForeground() {
            if (KCookieHelper.isLoggedIn()) {
                Logger3.info("AppLiveReportTask: app turn foreground, report alive")
                reportAppLive(ACTION_ALIVE)
            }
        }

        override fun onBecomeBackground() {
            if (KCookieHelper.isLoggedIn()) {
                Logger3.info("AppLiveReportTask: app turn background, report disalive")
                reportAppLive(ACTION_DISALIVE)
            }
        }

    }

    private fun reportAppLive(action: Int) {
        val param = mapOf(
            "user_entry_behavior" to action.toString()
        )
        RequestBuilder.factory.create()
            .setHost(ServerUrls.baseUrl)
            .setCookies(KCookieHelper.getCookieInfo().cookieValues())
            .postParams("/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.ReportUserBehavior",
                param, ReportCallback(action))
    }

    /**
     * Holds the action only so the log line can say which report finished; nothing beyond logging
     * follows the result code, so there is no retry.
     */
    class ReportCallback(private val action: Int) : ResponseCallback {
        override fun onResult(
            retCode: Int,
            header: Map<String, String>,
            body: String
        ) {
            Logger3.info("AppLiveReportTask: report done, action=$action, retCode=$retCode")
        }
    }

}
