/*
 * Runs the app's first screen. onCreate checks safe mode, sets up an edge-to-edge window and then
 * calls runLaunchFlow, which builds three Action steps (terms check, guest login, splash) and
 * hands them to Action.startLoop. If Action.hasActions reports nothing to run, it goes straight to
 * doAllFinishJob instead. Each step sets its mustRun flag when it is created. The login and splash
 * steps suspend with suspendCoroutine until a callback or a tap resumes them. doAllFinishJob opens
 * the main screen only after the terms are confirmed, and it finishes this activity in either
 * case.
 */
package com.tencent.fortuneplat

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.logger.StartupStage
import com.tencent.fennovex.methodprotection.MethodProtectionV2
import com.tencent.fennovex.push_impl.NotificationHelper
import com.tencent.fennovex.schedulerinit.BootstrapLogic
import com.tencent.fennovex.splash.splashaction.Action
import com.tencent.fennovex.splash.splashaction.SplashWidget
import com.tencent.fennovex.term.TermChecker
import com.tencent.fortuneplat.webview.x5core.X5CoreManager
import com.tencent.rmonitor.launch.AppLaunchMonitor
import com.tencent.smtt.sdk.QbSdk
import app.common.StartupReporter
import coroutine.AppCoroutineScope
import app.deviceid.DeviceIdManager
import app.entry.ActivityEntryHandler
import app.attrs2.LayoutIds
import app.attrs2.ResourceIds
import app.attrs2.TermConfirmManager
import launchflow.LifecycleScopeProvider
import logging.Logger3
import router2.ServiceLocator
import app.safemode.SafeModeTask2
import app.splash.SplashManager
import storage.ResultFactory
import app.system.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * app的第一个屏幕Activity(启动)
 */
class LauncherActivity : AppCompatActivity(), LifecycleScopeProvider {
    /**
     * Holds the view inflated from the splash stub; it is set only when Action.hasActions returns
     * true in runLaunchFlow.
     */
    private var inflatedSplashView: View? = null
    private val actions = ArrayList<Action>()
    /**
     * Forwards a tag string to AppLaunchMonitor; TermChecker and SafeModeTask2 receive it so they
     * can tag the launch record.
     */
    private val tagHander: (String) -> Unit = { AppLaunchMonitor.getInstance().addTag(it) }

    private fun createTermCheckAction(): Action {
        return object : Action() {
            override suspend fun execute(provider: LifecycleScopeProvider) {
                super.execute(provider)
                Logger3.d("[LauncherActivity] doAction: TermCheck")
                // If the user does not agree, the loop is cancelled and the activity finishes
                // without reaching main, so none of the setup below runs.
                val agreed = TermChecker.checkTermAndTag(this@LauncherActivity, tagHander)
                if (!agreed) {
                    Action.cancelLoop()
                    finish()
                    return
                }
                Logger3.d("[LauncherActivity] checkTermAndTag: ok")
                // The confirmation is stored before bootstrap, so later isConfirmed checks, such
                // as the one in doAllFinishJob, see true.
                TermConfirmManager.setConfirmed(true)
                MethodProtectionV2.setAppProperties()
                BootstrapLogic.appOnCreate(true)
                // Device ID loading, the notification permission request and the X5 install run on
                // the IO dispatcher; this step completes only after installX5 returns.
                withContext(Dispatchers.IO) {
                    DeviceIdManager.getInstance().loadDeviceId()
                    Logger3.d("[LauncherActivity] initDeviceFP: done")
                    if (!NotificationHelper.isNotificationEnabled(this@LauncherActivity)) {
                        NotificationHelper.requestNotfiyPermission(this@LauncherActivity)
                        // Records that the system notification prompt was shown.
                        ResultFactory.createEmpty().putBoolean2("is_system_notification_showed", true)
                    }
                    installX5(this@LauncherActivity)
                    Logger3.d("[LauncherActivity] installX5: done")
                }
                Logger3.d("[LauncherActivity] setTermConfirmed: done")
            }
        }.apply {
            // mustRun is evaluated once, when the action is built in runLaunchFlow, not when the
            // loop reaches it.
            mustRun = !TermConfirmManager.isConfirmed() // 若未同意协议，则执行
        }
    }

    private fun createGuestLoginAction(): Action {
        // Captured before the login attempt, so it reflects the login state from before this
        // launch.
        val lastGuestLoginSuccess = KCookieHelper.hasLoginInfo()
        return object : Action() {
            override suspend fun execute(provider: LifecycleScopeProvider) {
                Logger3.d("[LauncherActivity] doAction: GuestLogin")
                // The step stays suspended until guestLogin calls back; resume runs inside the
                // AppCoroutineScope launch after any cookie cleanup, so cleanup finishes before
                // the step ends.
                suspendCoroutine<Unit?> { continuation ->
                    val loginService = ServiceLocator.get(ILoginService::class.java)
                    loginService.guestLogin(object : ResultCallback<String> {
                        override fun onResult(success: Boolean, code: Int, message: String?, data: String?) {
                            Logger3.d("[LauncherActivity] guestLogin: done")
                            AppCoroutineScope.get().launch {
                                // Only a failure that follows a previously stored login clears
                                // state; a failure with no earlier login leaves everything as it
                                // is.
                                if (!success && lastGuestLoginSuccess) {
                                    // 本次游客登录失败且此前已登录，清空登录信息
                                    KCookieHelper.resetCookie()
                                    KUserInfoHelper.clearUserInfo()
                                }
                                continuation.resume(null)
                            }
                        }
                    })
                }
                Logger3.d("[LauncherActivity] guestLogin suspendCoroutine: done")
            }
        }.apply {
            Logger3.i("isGuestLogin: ${KCookieHelper.hasLoginInfo()}, isGuestNoLogin${KCookieHelper.isLoginExpired()}, expire: ${KCookieHelper.getCookieInfo().isLoginExpired()}")
            // True when stored login info exists but its cookie info is expired, or when
            // isLoginExpired is true; for example, no login info and isLoginExpired false gives
            // false, so the step is skipped.
            mustRun = (KCookieHelper.hasLoginInfo() && KCookieHelper.getCookieInfo().isLoginExpired()) || KCookieHelper.isLoginExpired()
            timeout = 3000
            async = true
        }
    }

    private fun createSplashAction(): Action {
        return object : Action() {
            override suspend fun execute(provider: LifecycleScopeProvider) {
                super.execute(provider)
                // Without splash data the step ends at once and nothing is shown.
                val splashData = SplashManager.getSplash() ?: return
                suspendCoroutine<Unit?> { continuation ->
                    try {
                        BootstrapLogic.onRootPageDidShow()
                        // Depends on runLaunchFlow having inflated the splash stub before the loop
                        // starts.
                        val view = findViewById<SplashWidget>(ResourceIds.splashView)
                        view.setVisibility(View.VISIBLE)
                        view.setUiData(splashData)
                        SplashManager.saveSplash(splashData)
                        Logger3.d("[LauncherActivity] notifyData: done")
                        // 设置开屏页的点击事件
                        view.setClickListener(View.OnClickListener {
                            Logger3.d("[LauncherActivity]Splash: done")
                            view.setClickListener(null)
                            continuation.resume(null)
                        })
                        StartupReporter.reportOnce(StartupStage.rootPageDidFinishLoad, "/app/lct/pages/splash")
                    } catch (e: Exception) {
                        Logger3.d("[LauncherActivity]Splash error: $e")
                        // An exception during setup resumes immediately, so the flow is not left
                        // waiting for a tap.
                        continuation.resume(null)
                    }
                }
                Logger3.d("[LauncherActivity]Splash suspendCoroutine: done")
            }
        }.apply {
            // 若用户未同意协议，或有开屏页面数据，则执行
            mustRun = !TermConfirmManager.isConfirmed() || SplashManager.getSplash() != null
        }
    }

    private fun runLaunchFlow() {
        // Actions are added in the order terms check, guest login, splash.
        actions.add(createTermCheckAction())
        actions.add(createGuestLoginAction())
        actions.add(createSplashAction())

        if (Action.hasActions(actions)) {
            val splashStub = findViewById<ViewStub>(ResourceIds.splashStub)
            // The stub is inflated only when some step will run, so the splash view exists before
            // the splash step looks it up.
            inflatedSplashView = splashStub.inflate()
            Action.startLoop(actions, this)
        } else {
            // 既不需要隐私协议，又没有开屏数据的场景
            doAllFinishJob()
        }
    }

    override fun doAllFinishJob() {
        Logger3.d("[LauncherActivity] doAllFinishJob")
        // Without confirmation, for example after the terms were rejected, the activity simply
        // finishes.
        if (TermConfirmManager.isConfirmed()) {
            // 同意协议之后才会跳转
            Logger3.i("doAllFinishJob goto main")
            ActivityEntryHandler.launchMainWithIntent(this, intent)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A true result from safe mode ends startup here, before any layout or launch flow.
        if (SafeModeTask2(this, tagHander).runSafeMode()) {
            // 返回true时直接关闭，不执行后续逻辑
            finish()
            return
        }
        setContentView(LayoutIds.launcherLayout)
        // 透明状态栏
        window.setStatusBarColor(Color.TRANSPARENT)
        // 透明导航栏
        window.setNavigationBarColor(Color.TRANSPARENT)
        // Content draws behind the system bars; the navigation bar is hidden and returns briefly
        // when the user swipes.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Called last because the launch flow looks up views that exist only after setContentView.
        runLaunchFlow()
    }

    /**
     * Gives Action access to this activity's lifecycle-bound scope through LifecycleScopeProvider.
     */
    override fun lifecycleScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    suspend fun installX5(activity: Activity) {
        // A TBS version above zero means X5 is already present.
        if (QbSdk.getTbsVersion(activity) > 0) {
            // x5已安装，无需手动初始化
            return
        }
        Logger3.i("x5 not initialize, start install")
        // Suspends until X5CoreManager reports back; the success value is resumed but not used, so
        // a failed install does not stop the terms step.
        suspendCoroutine<Boolean?> { conti ->
            X5CoreManager.init(activity, 1, object : ResultCallback<Boolean> {
                override fun onResult(success: Boolean, code: Int, message: String?, data: Boolean?) {
                    Logger3.i("x5 initialize finish goto main: $success")
                    conti.resume(success)
                }
            })
        }
    }
}
