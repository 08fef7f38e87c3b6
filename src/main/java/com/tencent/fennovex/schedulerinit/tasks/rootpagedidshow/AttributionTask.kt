/*
 * Runs attribution requests at startup and on later logins. doOnCreate removes the stored
 * "custom_ochannel" entry. It then decides from the first-open state and the cookie whether to run
 * a guest attribution or a repeat for a logged-in user, and registers a login observer once per
 * process. performAnalysis sends the launch URI to the operating service. When the reply is
 * successful and carries a scheme, it passes that scheme to a page container found through
 * getPageContainerFromActivity. The companion flags are shared by every task instance and by the
 * observer, so a guest attribution left pending at startup can still run later from a guest login.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.app.Activity
import android.content.Context
import android.net.Uri
import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KAppUtils
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import page.PageHost
import router2.ServiceLocator
import app.common2.AppLaunchState
import storage.ResultFactory

/**
 * 归因分析任务
 *
 * 在应用启动时初始化渠道信息，并在启动及登录状态变化时执行归因分析。
 */
class AttributionTask : BaseTask() {

    /**
     * 尝试从当前 Activity 提取 PageContainer。
     *
     * 约定：具备 getPageContainer() 方法的 Activity 将被视为页面宿主。
     * 如果无法获取到 PageContainer，则返回 null，由调用方决定是否跳过调用。
     */
    private fun getPageContainerFromActivity(activity: Activity): PageHost? {
        // An Activity that is a PageHost itself (the main screen) is its own container. Otherwise
        // any Activity with a public no-arg getPageContainer() qualifies. A missing method, a
        // failed invocation or a non-PageHost result all give null.
        if (activity is PageHost) return activity
        // getMethod only finds public methods, inherited ones included. A missing method, an
        // access error or an exception thrown by the method all end in the catch and give null.
        return try {
            val result = activity.javaClass.getMethod("getPageContainer").invoke(activity)
            // 只返回 PageHost 类型
            result as? PageHost
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The state is kept in the companion object, so it outlives each task instance and stays for
     * the life of the process.
     */
    companion object {

        /**
         * 登录观察者注册使用的 key
         */
        private val observerKey = AttributionTask::class.java

        /**
         * 标记登录观察者是否已注册
         */
        @Volatile
        private var loginObserverRegistered = false

        /**
         * 是否需要游客登录后执行一次归因分析
         *
         * 首次打开应用时置为 true；一旦对某次游客登录执行过归因即置 false，
         * 避免后续游客登录重复归因。
         */
        @Volatile
        private var needGuestAnalysis = false
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun getTaskName(): String {
        return "AttributionTask"
    }

    /**
     * 归因分析逻辑
     */
    private fun performAnalysis(isUserLogin: Boolean = false, isGuestLogin: Boolean = false) {
        Logger3.debug("attributionLogic: ===========  analysis  ==========")

        // 获取初始启动 scheme
        var scheme: Uri? = null

        // 尝试从当前 Activity 获取 scheme
        try {
            val currentActivity = ActivityTracker2.instance.topActivity
            if (currentActivity != null && currentActivity.intent != null) {
                // intent.data is null when the launch carried no URI. The request is still sent,
                // with a null scheme.
                scheme = currentActivity.intent.data
            }
        } catch (e: Exception) {
            // Activity 获取失败不影响流程
            Logger3.error("AttributionTask: failed to get scheme from current activity: ${e.message}")
        }

        // 执行归因分析
        ServiceLocator.getService(IOperatingService::class.java)
            .attribution()
            .requestAttribution(scheme, isUserLogin, isGuestLogin) { success, code, message, scheme2invoke ->
                ReporterHub.reportInfo(KModule.business,"attribution", "analysis: $success $code $message")

                // 上报成功后，如果返回的 scheme 不为空，执行归因调用
                if (success && scheme2invoke != null) {
                    // The reply may arrive after the screen has changed, so the top Activity is
                    // read again here instead of reusing the one that supplied the scheme.
                    try {
                        // 获取当前最新的 Activity
                        val currentActivity = ActivityTracker2.instance.topActivity
                        val pageContainer = currentActivity?.let { getPageContainerFromActivity(it) }

                        // The cast to String throws if the service returns some other type. That
                        // exception is caught below and logged, and the request already counts as
                        // successful.
                        if (pageContainer != null) {
                            // 使用 PageContainer 执行归因调用
                            ServiceLocator.getService(IOperatingService::class.java)
                                .attribution()
                                .notifyAttributionUpdated(pageContainer, scheme2invoke as String)
                        } else {
                            // 如果无法获取 PageContainer，记录警告但不抛出异常（不影响归因流程）
                            Logger3.error("AttributionTask: cannot get IPageContainer, skip invoke. result: $scheme2invoke")
                        }
                    } catch (e: Exception) {
                        // 归因调用失败不影响归因上报的成功结果，只记录警告
                        val errorMsg = "AttributionTask: error invoking attribution, result: $scheme2invoke, error: ${e.message}"
                        Logger3.error(errorMsg)
                    }
                }
            }
    }

    override suspend fun doOnCreate(context: Context): Any? {
        Logger3.info( "AttributionTask: started")
        // The same factory serves the removal of the channel key and the read of
        // last_attribute_time below.
        val f = ResultFactory.FACTORY
        // ==========================  initialize  ===========================
        //1. 初始化 渠道信息
        val tag = "custom_ochannel"
        f.createEmpty().remove(tag)
        // ==========================  initialize  ===========================

        // ==========================  analysis  ===========================
        val isFirstOpen = AppLaunchState.isFirstOpen()
        // The first open sets needGuestAnalysis, and only running a guest attribution clears it.
        // If no login info exists yet, the observer below handles the first guest login that
        // arrives.
        if (isFirstOpen) {
            AppLaunchState.markOpenDone()
            needGuestAnalysis = true
        }
        // init guest login
        if (needGuestAnalysis && KCookieHelper.hasLoginInfo()) {
            // The flag is cleared before the request is sent, so a guest login seen by the
            // observer does not start a second guest attribution for the same first open.
            needGuestAnalysis = false
            val log = "attributionLogic: init GuestLogin[true]"
            Logger3.debug(log)
            ReporterHub.reportInfo(KModule.business,"attribution", log)
            performAnalysis(isGuestLogin = true)
        }
        // 已登录用户：距上次归因超过配置天数后重新归因
        if (KCookieHelper.isLoggedIn()) {

            // 2. 从 Storage 系统获取上次归因时间
            val lastAttributeTime = f.createEmpty().getLong("last_attribute_time", -1)
            // The key is a day count, and it defaults to 30 days when the config has no value.
            val attrbutionOverDays = ServiceLocator.getService(IConfigService::class.java).getInt("lastLaunchGapDays", 30)

            Logger3.debug("lastAttributeTime: $lastAttributeTime, attrbutionOverDays: $attrbutionOverDays")
            // With 30 days the threshold is 30*24*3600*1000 = 2,592,000,000 ms. The 3600L operand
            // makes the product a Long, so it does not overflow Int. With no stored time the
            // default of -1 makes the gap the current time plus 1, so the attribution runs.
            if (System.currentTimeMillis() - lastAttributeTime > attrbutionOverDays*24*3600L*1000) {
                val log = "attributionLogic: init UserLogin[true] attrbutionOverDays: $attrbutionOverDays"
                Logger3.debug(log)
                ReporterHub.reportInfo(KModule.business,"attribution", log)
                performAnalysis()
            }
        }
        // ==========================  analysis  ===========================

        // 3. 注册登录状态观察者（仅注册一次）
        if (!loginObserverRegistered) {
            // Double-checked locking: the volatile read skips the lock once the observer is
            // registered. The second check inside the lock keeps two runs at the same moment from
            // both registering.
            synchronized(observerKey) {
                if (!loginObserverRegistered) {
                    // The class object serves both as the lock and as the observer key.
                    KAppUtils.registerLoginObserver(observerKey) { cookie ->
                        Logger3.debug("attributionLogic: LoginObserver isGuestNoLogin[${cookie.isLoginExpired()}], isUserLogin[${cookie.isUserLogin()}], isFirstLogin[${AppLaunchState.isFirstLogin()}]")

                        // Every callback with a user login runs a user attribution, not only the
                        // first one. isFirstLogin only decides whether the login gets marked as
                        // done.
                        if (cookie.isUserLogin()) {
                            val isFirstLogin = AppLaunchState.isFirstLogin()
                            if (isFirstLogin) {
                                AppLaunchState.markLoginDone()
                            }
                            val log = "attributionLogic: LoginObserver UserLogin"
                            ReporterHub.reportInfo(KModule.business,"attribution", log)
                            performAnalysis()
                        }

                        // This check is separate from the one above, so one cookie that reports
                        // both user and guest login runs both attributions.
                        if (cookie.isGuestLogin() && needGuestAnalysis) {
                            needGuestAnalysis = false
                            val log = "attributionLogic: LoginObserver GuestLogin"
                            ReporterHub.reportInfo(KModule.business,"attribution", log)
                            performAnalysis(isGuestLogin = true)
                        }
                        false
                    }
                    // The flag is set only after registration returns. If registerLoginObserver
                    // throws, the flag stays false, and a later run of the task tries again.
                    loginObserverRegistered = true
                }
            }
        }

        return null
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun isCoreTask(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
