/*
 * Refreshes the parts of the app that depend on login, at startup and again on each login change.
 * doOnCreate runs handleLoginStateChange when a session or stored login info exists, then
 * registers an observer that does the same for user or guest logins. handleLoginStateChange first
 * refreshes reporting, sampling, widgets and pooled WebViews for any login, then runs the account
 * steps only for a real user login. The observer also passes the user's tab list to the tab
 * service on every notification.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import app.device2.AppVersion
import com.cybelio.kmm.business.helper.KAppUtils
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.hippymanager.MapJsonManager
import com.tencent.fennovex.methodprotection.MethodProtectionV2
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.push_impl.IPushService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ApmMonitorTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.CrashReportTask
import com.tencent.fennovex.term.TermShowManager
import com.tencent.fennovex.upgrader.AppUpgrader
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import app.common2.AppContext
import logging.Logger3
import router2.ServiceLocator
import tabs.TabServiceProvider

/**
 * 登录检查与账号注册任务
 * 在启动时和登录状态变化时统一检查
 *
 * 执行时机：
 * 1. 启动流程中，在主线程同步执行
 * 2. 登录状态变化时执行（注册为登录观察者）
 */
class LoginCheckAndRegisterTask : BaseTask() {

    override fun isCoreTask(): Boolean = true

    override fun runProcess(): List<String> =
        listOf("com.tencent.fennovex")

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = true

    override fun getTaskName(): String = "LoginCheckAndRegisterTask"

    override suspend fun doOnCreate(context: Context): String? {
        // 如果已登录或有登录信息，执行登录状态处理
        if (KCookieHelper.isLoggedIn() || KCookieHelper.hasLoginInfo()) {
            handleLoginStateChange(isStartup = true)
        }

        // 注册登录状态观察者
        registerLoginObserver()
        return null
    }

    /**
     * 处理登录状态变化
     *
     * @param isStartup 是否在启动时执行
     */
    private fun handleLoginStateChange(isStartup: Boolean) {
        val context = AppContext.application
        val cookieHelper = KCookieHelper.getCookieInfo()
        val isUserLogin = cookieHelper.isUserLogin()
        val isGuestLogin = cookieHelper.isGuestLogin()

        Logger3.warn(
            msg = "[LoginStateChangeTask] handleLoginStateChange: isUserLogin=$isUserLogin, isGuestLogin=$isGuestLogin, " +
                "channel=${AppVersion.getChannel(context)}, attr=${AppVersion.getQueryParameter(context, "attribution")}"
        )

        // The steps from here through the WebView refresh run for guests as well as users, so a
        // guest session also updates path reporting, sampling, the crash user id, APM cookies and
        // widgets.
        UserAuthHelper.reportUserPath()

        // 应用MethodProtectionV2采样率规则（登录/登出时更新采样率）
        MethodProtectionV2.applySamplingRules()

        // 上报用户标识
        CrashReportTask.reportUserId(AppContext.application)

        // 刷新ApmMonitorTask
        ApmMonitorTask.setCookieProperty()

        // 刷新所有AppWidget的UI状态
        LctAppWidgetManager.updateAllWidgets()

        // 刷新WebView池中的所有WebView
        refreshWebViewPool()

        // 仅在用户登录时执行以下逻辑
        if (cookieHelper.isUserLogin()) {
            // Only a user login reaches this block; a guest login stops after the WebView refresh.
            // Push is initialised with false, then password timing sync, the update check, term
            // status upload and bundle warm-up follow in this order.
            UserAuthHelper.requestUserAuthInfo()

            val pushService = ServiceLocator.get(IPushService::class.java)
            pushService.initializePush(false)

            val passwordService = ServiceLocator.get(IPasswordService::class.java)
            passwordService.syncLastgoBackTime()

            AppUpgrader.checkUpdate()

            TermShowManager.uploadTermStatus()

            // 批量预热下载 bundle
            MapJsonManager.batchDownloadBundles()
        }

    }

    /**
     * 刷新WebView池中的所有WebView
     */
    private fun refreshWebViewPool() {
        val objectPoolService = ServiceLocator.get(IObjectPoolService::class.java)
        val webviewPool = objectPoolService.get(LctWebView::class.java)
        // Both idle and in-use views are reloaded. If get yields null for LctWebView, nothing
        // happens, and null entries or null views are skipped by the safe calls.
        webviewPool?.forEachAvailable {
            (it?.getView() as LctWebView?)?.reload()
        }

        webviewPool?.forEachInUse {
            (it?.getView() as LctWebView?)?.reload()
        }
    }

    /**
     * 注册登录状态观察者
     */
    private fun registerLoginObserver() {
        // The lambda returns false after each notification. The tab scene is notified even on
        // logout, while the refresh runs only for a user or guest login.
        KAppUtils.registerLoginObserver(this) { cookieInfo ->
            if (cookieInfo.isUserLogin() || cookieInfo.isGuestLogin()) {
                handleLoginStateChange(isStartup = false)
            }

            TabServiceProvider.getTabService().notifyScene(
                "login",
                KUserInfoHelper.getUserInfo().tabList
            )

            false
        }
        Logger3.warn(msg = "[LoginCheckAndRegisterTask] Login observer registered")
    }
}
