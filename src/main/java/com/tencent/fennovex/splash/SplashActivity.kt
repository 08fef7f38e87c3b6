/*
 * Shows a splash screen made of two stages, a guest-login stage and a promotional widget stage,
 * then opens MainActivity with the launch intent's data URI. onCreate first relaunches itself in a
 * fresh, cleared task when it is not the task root, then registers with LaunchMonitor and starts
 * the stage flow only once no launch task is pending and the application is a BaseApplication.
 * startSplashFlow fills the shared stages list and either hands it to Stage.runner or goes
 * straight to main. Each stage's onStageDone asks the runner whether every stage in that list is
 * finished before calling goToMain, while a delayed goToMainTask caps the wait.
 */
package com.tencent.fennovex.splash

import a2.ButtonComponent
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.BaseApplication
import com.tencent.fennovex.R
import com.tencent.fennovex.login_api.ILoginService
import com.tencent.fennovex.scheduler_impl.entity.MainActivity
import com.tencent.fennovex.splash.splashaction.SplashWidget
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.tencent.rmonitor.launch.AppLaunchMonitor
import dd.Stage
import router2.ServiceLocator
import f3.LaunchMonitor
import log.Logger2
import l1.LoginState
import l9.ClickCallback
import t1.RedManager
import x1.ExposureInfo

class SplashActivity : FragmentActivity() {
    private val splashReporter = LctMTAReporter("/app/lct/pages/splash")
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One Runnable instance, so the timeout posted in startSplashFlow and the removeCallbacks in
     * goToMain refer to the same object.
     */
    private val goToMainTask = Runnable {
        goToMain()
    }

    /**
     * 进入首页
     */
    fun goToMain() {
        Logger2.debug("doAllFinishJob goto main")
        // Cancels the pending timeout so a stage that finishes early does not launch MainActivity
        // a second time when the delay elapses.
        mainHandler.removeCallbacks(goToMainTask)
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        //显式携带scheme
        intent.setData(getIntent().getData())
        startActivity(intent)
        overridePendingTransition(R.anim.anim_fade_in_500, R.anim.anim_no_anim)
        finish()
    }

    /**
     * 设置沉浸式
     */
    private fun setImmersiveWindow() {
        // Lays content out behind the status and navigation bars and hides the navigation bar;
        // sticky immersive mode lets a swipe show the bars only briefly.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // Drawing bar backgrounds with transparent colors, with translucent status cleared, lets
        // the splash layout show through both bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info("SplashActivity onCreate:" + hashCode())
        setImmersiveWindow()
        super.onCreate(savedInstanceState)
        // True unless both NEW_TASK and CLEAR_TASK are already set; for example, flags with
        // NEW_TASK only have a zero CLEAR_TASK bit and are relaunched with both, so the relaunched
        // intent passes this check instead of looping.
        if (!isTaskRoot && ((intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK) == 0 || (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0)) {
            //非任务栈根时，以新任务重新启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            // Returning skips LaunchMonitor registration, so the finishing instance never starts
            // the splash flow.
            return
        }
        // The first lambda forwards launch tags to AppLaunchMonitor; the second is the completion
        // callback, whose four arguments are ignored.
        LaunchMonitor.register(this, {
            //添加启动监控标签
            AppLaunchMonitor.getInstance().addTag(it)
        }) {
            _: Boolean, _: Int, _: String?, _: String? ->
            if (isFinishing) {
                return@register
            }
            // While LaunchMonitor still reports a pending task, this invocation does nothing.
            if (null == LaunchMonitor.pendingTask()) {
                val app = LaunchMonitor.application()
                if (!(app is BaseApplication)) {
                    return@register
                } else {
                    Log.e("OrionSplash", "system finsish:" + this@SplashActivity.hashCode())
                    startSplashFlow()
                }
            }
        }
    }

    /**
     * 所有的Stage列表
     */
    @JvmField
    val stages = ArrayList<Stage>()
    private fun startSplashFlow() {
        val guestStage = buildGuestStage()

        val splashStage = getSplash()
        stages.add(guestStage)
        stages.add(splashStage)
        var runner = Stage.runner
        // When the runner finds nothing to display, no layout is set and main opens at once;
        // otherwise the layout must be set before start so stages can find their views.
        if (runner.needsDisplay(stages)) {
            setContentView(R.layout.activity_splash)
            runner.start(stages, this)
            val delay = runner.delayMillis(stages)
            // With a zero delay no timeout is posted, and only stage completion leads to main.
            if (delay > 0) {
                mainHandler.postDelayed(goToMainTask, delay)
            }
        } else {
            goToMain()
        }
    }

    override fun onDestroy() {
        // The null token removes every callback, including goToMainTask, so MainActivity cannot
        // open after the splash is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun buildGuestStage(): Stage {
        val guestStage = GuestLoginStage(LoginState.isGuest(), this)
        Logger2.debug("isGuestLogin: " + LoginState.isGuest() + ", isGuestNoLogin" + LoginState.isGuestNoLogin() + ", expire: " + LoginState.session().isExpired())
        // && binds tighter than ||: shown for an expired guest session or for the guest-no-login
        // state; a guest with a live session and not guest-no-login gives false.
        guestStage.setShouldShow(LoginState.isGuest() && LoginState.session().isExpired() || LoginState.isGuestNoLogin())
        guestStage.setDuration(3000L)
        return guestStage
    }

    /**
     * attach inflates the guest view stub and starts guest login; the login callback ends the
     * stage, which hides the view. ViewStub.inflate throws once the stub is already inflated, so
     * attach must run at most once per layout.
     */
    class GuestLoginStage(val shouldGuestLogin: Boolean, val host: SplashActivity) :Stage(){
        private var guestView: View? = null

        override fun attach(activity: Activity) {
            val guestViewStub = activity.findViewById<ViewStub>(R.id.view_guest_login)
            guestView = guestViewStub.inflate()
            ServiceLocator.get(ILoginService::class.java).guestLogin(GuestLoginCallback(shouldGuestLogin,this))
        }

        override fun onStageDone() {
            super.onStageDone()
            if (null != guestView) {
                guestView!!.visibility = View.GONE
            }
            // Checks the host's shared list, so main opens only after the widget stage has also
            // finished.
            if (runner.allFinished(host.stages)) {
                host.goToMain()
            }
        }

        class GuestLoginCallback(private val shouldGuestLogin: Boolean,private val stage:GuestLoginStage)
            : ClickCallback<String> {
            override fun onResult(
                success: Boolean,
                errorCode: Int,
                errorMsg: String?,
                result: String?
            ) {
                // On failure the guest account is cleared only if the user was a guest when the
                // stage was built; either way the stage finishes, so a failed login does not block
                // the flow.
                if (!success) {
                    if (shouldGuestLogin){
                        //如果不是登录成功，将游客账户也清除掉
                        LoginState.clearGuest()
                    }
                }
                stage.onStageDone()
            }
        }
    }

    /**
     * Written by getSplash and read later by the widget stage's attach, which runner.start calls
     * after getSplash has returned.
     */
    var uiData: ButtonComponent? = null

    fun getSplash(): Stage {
        val splashStage: Stage = object : Stage() {
            private var splashWidget: SplashWidget? = null
            override fun attach(activity: Activity) {
                splashWidget = activity.findViewById(R.id.view_splash)
                // Without the widget view the stage is never bound and no data is set.
                splashWidget?.let { widget ->
                    widget.bindStage(this)
                    uiData?.let { data ->
                        widget.setData(data)
                        if (widget.exposureView() != null) {
                            RedManager.reportExposure(
                                widget.exposureView()
                            )
                        }
                    }
                }
            }

            override fun onStageDone() {
                super.onStageDone()
                if (runner.allFinished(stages)) {
                    goToMain()
                }
            }
        }

        // A result that is not a ButtonComponent becomes null through the safe cast, which hides
        // the stage.
        uiData = RedManager.findComponent(ExposureInfo(SplashWidget.fetchInfo())) as? ButtonComponent
        splashStage.setShouldShow(uiData != null)
        // The duration is splashDuration only when the splash is ready; no data, a splash that is
        // not ready, or a null duration all give 0L.
        val duration = (if (uiData?.isSplashReady() == true) uiData?.splashDuration() else 0L) ?: 0L
        splashStage.setDuration(duration)
        return splashStage
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
