/*
 * Shows the login page with WeChat login, guest login and a terms checkbox. simpleMode "1", the
 * default, picks a transparent bottom-sheet layout that slides up; any other value picks the
 * normal layout. WeChat login needs the terms checkbox to be checked; if it is not, the terms
 * dialog opens and can start login once the user agrees. The auth result comes to WxAuthCallback,
 * which dispatches WxLoginAction into the ReduxLogin store. The activity subscribes to that store
 * from onCreate until onDestroy. A "login_wx_result" state closes the page and sends code 0 to the
 * caller's ResultReceiver, while the back paths send the cancel code.
 */
package com.tencent.fortuneplat.login_impl.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybelio.kmm.business.redux.login.ReduxLogin
import com.cybelio.kmm.kredux.Store
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.login_api.ILoginService
import com.tencent.fortuneplat.login_impl.AnimIds
import com.tencent.fortuneplat.login_impl.DrawableIds
import com.tencent.fortuneplat.login_impl.LoginLayouts
import com.tencent.fortuneplat.login_impl.ViewIds
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.webview.IWebViewService
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogFactory
import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService
import com.tencent.fennovex.widgetframework_impl.KToast
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import app.display.DensityUtil
import app.update.state.LoginState
import app.update.state.WxLoginAction
import router.Router
import account.LoginInfoHolder
import app.cookie.CookieLogger
import logging.Logger3 as AppLog
import app.runtime.ProcessHelper
import toast.ToastUtils
import app.deviceid.DeviceInfoCollector
import app.sysinfo.DeviceInfo
import jsbridge.ErrorCodeSource as ResultCodes
import app.pagehost.PluginManager as PluginAttachHelper
import redux.StoreSubscriber
import analytics.ReporterHub as ModuleReporter
import app.dialog.HighlightLinkMovementMethod as TermMovementMethod
import state.ViewState as WXAuthCallback

/** 登录页，根据 simpleMode 选择布局样式。 */
@Route(path = "/login/activity/main")
open class LoginActivity : BaseActivity() {

    /**
     * Created once per activity on first access; its store is what subscriber listens to and what
     * WxAuthCallback dispatches into.
     */
    private val mReduxLogin: ReduxLogin by lazy { ReduxLogin() }

    private val mTAReporter: LctMTAReporter by lazy { LctMTAReporter("/app/lct/pages/login/index") }
    /**
     * Taken from the "callback" extra in onCreate; stays null when the caller gave none, and every
     * send goes through ?. so it is skipped.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * Falls back to "1" when there is no intent or no "simpleMode" extra, so the default is the
     * simple layout.
     */
    private val mSimpleMode: String by lazy {
        intent?.extras?.getString("simpleMode", "1") ?: "1"
    }

    /**
     * Main-thread handler for the delayed button re-enable and the posted result send; onDestroy
     * clears everything pending on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * "login_wx_fail" resumes the web views that WxAuthCallback paused. "login_wx_result" closes
     * the page and then posts send(0) to run later on the main looper. Other state types are
     * ignored.
     */
    private val subscriber = StoreSubscriber<LoginState> { s ->
        when (s.type) {
            "login_wx_fail" -> Router.getService(IWebViewService::class.java).resumeAllWebView()
            "login_wx_result" -> {
                finish()
                overridePendingTransition(AnimIds.enter, AnimIds.exit)
                mainHandler.post { resultReceiver?.send(0, null) }
            }
            else -> {}
        }
    }

    /**
     * Registered in initViews and unregistered in onDestroy; it forwards the changed module name
     * to refreshTermText.
     */
    private val configObserver = IConfigService.ChangeListener { refreshTermText(this, it) }

    /** 初始化协议勾选框与协议文案。 */
    private fun initViews() {
        // termCheckView is lateinit and is assigned only here, so initViews must run before any
        // handler that reads it.
        val checkView = findViewById<ImageView>(ViewIds.termCheck)
        this.termCheckView = checkView
        checkView.setImageResource(DrawableIds.termUnchecked)
        // The Boolean tag under the termCheck key is the checkbox state that onTermCheckClick and
        // onLoginButtonClick read back; it starts as false.
        checkView.setTag(ViewIds.termCheck, false)
        checkView.setOnClickListener { onTermCheckClick(it) }
        val termView = findViewById<TextView>(ViewIds.termText)
        termView.movementMethod = TermMovementMethod.getMovementMethod()
        termView.text = Router.getService(ILoginService::class.java).term().buildTermsText(this)
        Router.getService(IConfigService::class.java).observer().registerObserver(configObserver)
    }

    /** 点击微信登录按钮，先校验微信安装状态。 */
    private fun onWechatLoginClick() {
        // The click is reported whether or not WeChat is installed.
        if (ProcessHelper.isPackageInstalled(this, "com.tencent.mm")) {
            startWxLogin()
        } else {
            ToastUtils.showWarning("请先安装微信客户端")
        }
        getTAReporter().click("app_native.app_log_in.wechat_login_btn")
    }

    /** 拉起微信授权，期间临时禁用按钮。 */
    private fun startWxLogin() {
        val wxButton = findViewById<View>(ViewIds.wxLoginButton)
        // The button is disabled to block repeated taps. It comes back after 3000 ms, or sooner
        // when WxAuthCallback gets a response.
        wxButton.isEnabled = false
        mainHandler.postDelayed({ wxButton.isEnabled = true }, 3000L)
        Router.getService(IWXSdkService::class.java).login().sendAuth(this, WxAuthCallback(wxButton, this))
    }

    /** 页面拉起后若携带 msg，弹出提示框。 */
    private fun showMsgDialog() {
        val msg = intent.getStringExtra("msg")
        // A null or empty "msg" extra shows no dialog.
        if (!msg.isNullOrEmpty()) {
            val button = AlertDialogCustom2.ButtonInfo()
            button.text = "确定"
            button.listener = AlertDialogCustom2.OnButtonClickListener { _, _ -> }
            val dialog = AlertDialogFactory.createWithTitle(this, "", msg, button)
            // The dialog cannot be dismissed by back or outside taps; only its button closes it.
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /** 同步协议勾选框状态。 */
    private fun setTermChecked(checked: Boolean) {
        val checkView = termCheckView
        checkView.setImageResource(if (checked) DrawableIds.termChecked else DrawableIds.termUnchecked)
        checkView.setTag(ViewIds.termCheck, checked)
    }

    /** 弹窗展示隐私政策，并处理同意/拒绝结果。 */
    private fun showPrivacyDialog(shouldLoginAfterAgree: Boolean) {
        // The checkbox follows the dialog result in both directions. Login starts only when the
        // user agrees and the caller asked for login after agreement, as onLoginButtonClick does.
        Router.getService(ILoginService::class.java).term().showTermsDialog(this) { agreed, _, _, _ ->
            setTermChecked(agreed)
            if (agreed && shouldLoginAfterAgree) {
                onWechatLoginClick()
            }
            if (agreed) {
                getTAReporter().click("app_native.app_log_in.auth_agree_btn")
            } else {
                getTAReporter().click("app_native.app_log_in.auth_disagree_btn")
            }
        }
        // The browse events are sent when the dialog is requested, before the user answers.
        getTAReporter().browse("app_native.app_log_in.privacy_tips")
        getTAReporter().browse(
            "app_native.app_log_in.auth_agree_btn",
            "app_native.app_log_in.auth_disagree_btn",
        )
    }

    /** 隐藏导航栏并关闭下拉刷新；simpleMode 为 1 时使用全屏样式。 */
    override fun configWidgetHook(widgetConfig: PageModel) {
        super.configWidgetHook(widgetConfig)
        widgetConfig.navState?.setNavigationBarStyle("hidden")
        // style.value must already be set; a null value throws here.
        val pageStyle = widgetConfig.style.value!!
        pageStyle.enablePullDownRefresh = false
        widgetConfig.style.value = pageStyle
        if (getSimpleMode() == "1") {
            pageStyle.app_navigationBarStyle = "fullscreen"
        }
    }

    /** 记录页面关闭日志。 */
    override fun finish() {
        super.finish()
        CookieLogger.logCookies("LoginActivity finish", true)
    }

    /** 返回前向调用方回传结果码。 */
    override fun onBackPressed() {
        // The caller gets the cancel code before the default back handling closes the page.
        resultReceiver?.send(ResultCodes.cancelCode(), null)
        super.onBackPressed()
    }

    /** 初始化登录页容器，按 simpleMode 选择布局。 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info("simple mode: ${getSimpleMode()}")
        // Simple mode uses transparent status and navigation bars and a transparent root, hides
        // the navigation bar, and adds a close button.
        if (getSimpleMode() == "1") {
            setContentView(LoginLayouts.simple)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            customRoot.setBackgroundColor(Color.TRANSPARENT)
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            findViewById<View>(ViewIds.closeButton).setOnClickListener(::onCloseClick)
            val sheet = findViewById<View>(ViewIds.loginPanel)
            // The panel starts 200 dp below its place and slides up to 0 over 300 ms, slowing as
            // it arrives.
            sheet.translationY = DensityUtil.dpToPx(200f).toFloat()
            sheet.animate().translationY(0f).setDuration(300L).setInterpolator(DecelerateInterpolator()).start()
        } else {
            setContentView(LoginLayouts.normal)
        }
        // Subscribes before any click handler is set, so store updates caused by this page are
        // always seen.
        getReduxLogin().store.subscribe(subscriber)
        resultReceiver = intent.getParcelableExtra("callback")
        findViewById<View>(ViewIds.wxLoginButton).setOnClickListener(::onLoginButtonClick)
        findViewById<View>(ViewIds.guestLoginButton).setOnClickListener(::onGuestLoginClick)
        findViewById<View>(ViewIds.backButton).setOnClickListener(::onBackClick)
        // Layout is set above, so the dialog and views below can look up their views.
        showMsgDialog()
        initViews()
        getTAReporter().reportPage()
        val v1 = intent?.getStringExtra("v1")
        // The optional "v1" extra is attached only to the open_page browse event.
        getTAReporter().withVParam1(v1).browse("app_native.app_log_in.open_page")
        getTAReporter().browse(
            "app_native.app_log_in.wechat_login_btn",
            "app_native.app_log_in.newuser_login_btn",
            "app_native.app_log_in.auth_check_box",
            "app_native.app_log_in.back_btn",
        )
    }

    /** 清理订阅与配置监听。 */
    override fun onDestroy() {
        // Unsubscribing stops later store states from calling finish on a destroyed page; clearing
        // the handler drops pending re-enables and result sends.
        getReduxLogin().store.unsubscribe(subscriber)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        Router.getService(IConfigService::class.java).observer().unregisterObserver(configObserver)
    }

    /** 输出生命周期日志。 */
    override fun onPause() {
        super.onPause()
        CookieLogger.logCookies("LoginActivity onPause", true)
    }

    override fun onResume() {
        super.onResume()
        CookieLogger.logCookies("LoginActivity onResume", true)
    }

    override fun onStop() {
        super.onStop()
        CookieLogger.logCookies("LoginActivity onStop", true)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    override fun configPluginHook(pluginAttachHelper: PluginAttachHelper) {
        super.configPluginHook(pluginAttachHelper)
    }

    fun getReduxLogin(): ReduxLogin = mReduxLogin

    /**
     * Open so a subclass can force a mode regardless of the intent extra.
     */
    open fun getSimpleMode(): String = mSimpleMode

    private fun getTAReporter(): LctMTAReporter = mTAReporter

    /** 处理协议勾选框点击，更新状态并记录点击埋点。 */
    private fun onTermCheckClick(view: View?) {
        // A missing tag reads as null and counts as unchecked, so the first tap checks the box.
        val checked = termCheckView.getTag(ViewIds.termCheck) as Boolean?
        val current = checked == true
        setTermChecked(!current)
        getTAReporter().click("app_native.app_log_in.auth_check_box")
    }

    /** 简洁模式下关闭按钮点击。 */
    private fun onCloseClick(view: View?) {
        finish()
    }

    /** 微信登录按钮点击：协议已勾选直接拉起微信，否则先弹隐私弹窗。 */
    private fun onLoginButtonClick(view: View?) {
        val checked = termCheckView.getTag(ViewIds.termCheck) as Boolean?
        val isChecked = checked == true
        // With the box unchecked, the terms dialog opens with login-after-agree set, so agreeing
        // goes straight on to onWechatLoginClick.
        if (isChecked) {
            onWechatLoginClick()
        } else {
            showPrivacyDialog(shouldLoginAfterAgree = true)
        }
    }

    /** 游客登录按钮点击。 */
    private fun onGuestLoginClick(view: View?) {
        // Guest login runs only when the user is neither logged in nor expired; otherwise the page
        // just closes. The callback ignores its result and always navigates to the main screen.
        if (!LoginInfoHolder.isLoggedIn && !LoginInfoHolder.isLoginExpired) {
            Router.getService(ILoginService::class.java).guestLogin { _, _, _, _ ->
                Router.getService(ISchedulerService::class.java).navigateTo(this, "/app/activity/main")
                overridePendingTransition(AnimIds.enter, AnimIds.exit)
            }
        } else {
            finish()
        }
        // The click is reported on both branches.
        getTAReporter().click("app_native.app_log_in.newuser_login_btn")
    }

    /** 返回按钮点击，向调用方回传结果码后关闭页面。 */
    private fun onBackClick(view: View?) {
        // Sends the cancel code first, like onBackPressed, then closes the page and reports the
        // click.
        resultReceiver?.send(ResultCodes.cancelCode(), null)
        finish()
        getTAReporter().click("app_native.app_log_in.back_btn")
    }

    /** 微信授权结果回调，复位按钮状态并发起登录。 */
    internal class WxAuthCallback(
        private val wxButton: View,
        private val activity: LoginActivity,
    ) : WXAuthCallback {
        override fun onReq(baseReq: BaseReq) {}

        /**
         * The button is re-enabled on any response. Only a SendAuth.Resp goes on; errCode 0 means
         * authorization succeeded.
         */
        override fun onResp(resp: BaseResp) {
            wxButton.isEnabled = true
            if (resp is SendAuth.Resp) {
                val errCode = resp.errCode
                if (errCode == 0) {
                    // Web views are paused during login; the subscriber resumes them on
                    // "login_wx_fail".
                    Router.getService(IWebViewService::class.java).pauseAllWebView()
                    ModuleReporter.reportInfo(
                        KModule.login, "login",
                        mapOf(
                            "code" to resp.code.toString(),
                            "time" to System.currentTimeMillis().toString(),
                        ),
                    )
                    val loading = KLoading(activity.context).setLoadingText("登录中")
                    val toast = KToast(activity.context)
                    val store: Store<LoginState> = activity.getReduxLogin().store
                    val code = resp.code
                    val headers = LinkedHashMap<String, String>()
                    // A null device id or model is sent as an empty header value rather than left
                    // out.
                    headers["uuid"] = DeviceInfoCollector.getDeviceId() ?: ""
                    headers["appVersion"] = "2.8.5"
                    headers["model"] = DeviceInfo.getModel() ?: ""
                    headers["channel"] = "Android"
                    // The loading view and toast go with the action; the outcome comes back as a
                    // LoginState handled by subscriber.
                    store.dispatch(WxLoginAction(code, headers, loading, toast))
                } else {
                    ModuleReporter.reportError(
                        KModule.login, "login",
                        mapOf(
                            "errorCode" to errCode.toString(),
                            "errorMsg" to resp.errStr,
                            "time" to System.currentTimeMillis().toString(),
                        ),
                    )
                    // A failed or cancelled authorization shows a short toast and dispatches
                    // nothing.
                    Toast.makeText(activity, "微信授权失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    lateinit var termCheckView: ImageView

    companion object {
        /** Opens the login page in the given mode (ILoginService.MODE_SIMPLE_SCREEN or MODE_FULL_SCREEN). */
        fun start(activity: Activity, mode: String) {
            activity.startActivity(Intent(activity, LoginActivity::class.java).putExtra("simpleMode", mode))
        }

        /** 配置更新后刷新协议文案，仅在协议模块变化时更新。 */
        private fun refreshTermText(activity: LoginActivity, module: String?) {
            // Refreshes only when the changed module is the protocol-list query; any other module
            // name, or null, is ignored.
            if (TextUtils.equals(module, "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList")) {
                val termView = activity.findViewById<TextView>(ViewIds.termText)
                // findViewById can return null if the layout has no terms view, hence the safe
                // call.
                termView?.text = Router.getService(ILoginService::class.java).term().buildTermsText(activity)
            }
        }
    }
}
