/*
 * Login screen that takes the user through WeChat authorization and then a server login. The
 * WeChat code is exchanged for a cookie, which is stored before user info is requested and handed
 * to UserInfoCallback. One button starts the WeChat flow and the other opens the main page in
 * guest mode. A "msg" intent extra, when present, is shown in a modal dialog and also suppresses
 * the terms plugin. A ResultReceiver from the "callback" extra is kept so UserInfoCallback can
 * report back through it.
 */
package com.tencent.fortuneplat.login_impl

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fortune.schedulerinit.tasks.ReportTask
import com.tencent.fortuneplat.http.HttpHelper
import com.tencent.fortuneplat.login_api.ILoginService
import com.tencent.fortuneplat.login_api.LCTCookie
import com.tencent.fortuneplat.report.Reporter
import com.tencent.fortuneplat.scheduler_impl.ISchedulerService
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.fortuneplat.widget_impl.widget.dialog.AlertDialogCustom2
import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import app.dialog.AlertDialogs
import app.net.log.ResultListener
import router2.ServiceLocator as ServiceRouter
import app.wxapi.callback.WxEventListener
import app.base.common.PluginBase
import f.h.g.f0.page.hook.PageHook
import f.h.g.f0.page.state.PageState
import app.platform.core.login.DialogLayoutIds
import app.platform.core.login.LayoutIds
import app.base.common.login.term.plugin.TermPlugin
import app.platform.core.main.plugin.DoubleBackExitHandler

/**
 * 登录界面
 */
@Route(path = "/activity/login/choose")
class LoginActivity : BaseActivity() {

    @JvmField
    var callback: ResultReceiver? = null
    override fun modifyAuthorize(): ArrayList<Class<out PluginBase>> {
        val result = ArrayList<Class<out PluginBase>>()
        // TermPlugin is requested only when there is no "msg" extra and the terms are not yet
        // confirmed; with msg set, or with the terms confirmed, the list stays empty.
        if (TextUtils.isEmpty(intent.getStringExtra("msg"))
            && !ServiceRouter.getService(ILoginService::class.java).termKey().isTermConfirmed()
        ) {
            result.add(TermPlugin::class.java)
        }
        return result
    }
    override fun configPluginHook(plugins: ArrayList<PageHook>?) {
        super.configPluginHook(plugins)
        plugins!!.add(DoubleBackExitHandler())
    }

    override fun configWidgetHook(widgetConfig: PageState) {
        widgetConfig.navBar?.navBarVisible?.value = false
        widgetConfig.pullRefresh?.enabled?.value = false
        val style = widgetConfig.style.value!!
        style.navigationBarBackgroundColor = "#FFFFFF"
        // The style is changed in place and then assigned back through value, so the update passes
        // through the setter rather than only mutating the held object.
        widgetConfig.style.value = style
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLayoutIds.termLayout)
        // Kept in a public field because UserInfoCallback reads it later to report success; it
        // stays null when the extra is absent.
        callback = intent.getParcelableExtra("callback")
        // The cancelButton view starts the WeChat login, and the confirmButton view below opens
        // guest mode.
        findViewById<View>(LayoutIds.cancelButton).setOnClickListener {
            onLoginClick(
                it
            )
        }
        findViewById<View>(LayoutIds.confirmButton).setOnClickListener {
            navigateToGuestMode(it)
        }
        showMessageDialog()
        authorize()
    }

    fun showMessageDialog() {
        val message: CharSequence = intent.getStringExtra("msg") ?: ""
        if (message.isNotEmpty()) {
            val dialog = AlertDialogs.createTitledOneButton(
                this,
                "",
                message,
                AlertDialogCustom2.ButtonParams().apply {
                    text = "确定"
                    listener = { _, _ -> }
                })
            // Not cancelable, so the dialog closes only through its single button, whose listener
            // does nothing else.
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    private fun onLoginClick(view: View) {
        loginWithWechat()
    }

    fun loginWithWechat() {
        val loginButton = findViewById<View>(LayoutIds.cancelButton)
        // Disabled to block repeated taps; it is enabled again after 5000 ms or when WeChat
        // answers, whichever comes first.
        loginButton.isEnabled = false
        loginButton.postDelayed({ enableLoginButton(this) }, 5000)
        ServiceRouter.getService(IWXSdkService::class.java).login()
            .start(this, object : WxEventListener {
                override fun onResp(resp: BaseResp) {
                    loginButton.isEnabled = true
                    // Replies other than SendAuth.Resp only re-enable the button; an errCode of 0
                    // means authorization succeeded, and its code is sent to the server.
                    if (resp is SendAuth.Resp) {
                        if (resp.errCode == 0) {
                            serverLogin((resp as SendAuth.Resp).code)
                        } else {
                            Reporter.logError(
                                TAG,
                                Reporter.Module.login,
                                "login",
                                "wechat login fail: " + resp.errStr
                            )
                            Toast.makeText(
                                this@LoginActivity,
                                "微信授权失败",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onReq(baseReq: BaseReq) {

                }
            })
    }

    fun serverLogin(reqcode: String) {
        HttpHelper.create(this).setShowLoading(true).setShowToast(true).requestLogin(
            reqcode,
            object : ResultListener {
                override fun onResult(code: Int, response: String) {
                    // Each run of the four characters \x40 in the reply is turned into @ before
                    // parsing, e.g. a\x40b becomes a@b.
                    val cookie = LCTCookie(response.replace("\\x40", "@"))
                    if ("0" == cookie.toMap()["retcode"]) {
                        // On retcode "0" the return fields are stripped, the cookie is stored as
                        // the login key, the terms are refreshed and report setup runs. Only then
                        // is user info requested, with UserInfoCallback handling the reply.
                        cookie.removeRetInfo()
                        val loginKey = ServiceRouter.getService(ILoginService::class.java).loginKey()
                        loginKey.setCookie(cookie)
                        ServiceRouter.getService(ILoginService::class.java).termKey().refreshTerm()
                        ReportTask.initVellevel(this@LoginActivity)
                        ReportTask.initegis(this@LoginActivity)
                        HttpHelper.create(this@LoginActivity).setShowLoading(true).setShowToast(true).requestAppInfo(UserInfoCallback(this@LoginActivity))//请求用户信息
                    } else {
                        Toast.makeText(
                            this@LoginActivity,
                            if (cookie.toMap().containsKey("retmsg")) cookie.toMap()["retmsg"] as String? else "登录失败，请稍后再试",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            })
    }


    companion object {
        const val TAG = "LoginActivity"
        private fun navigateToGuestMode(view: View?) {
            ServiceRouter.getService(ISchedulerService::class.java)
                .navigateTo("/scheduler/activity/main?guestMode=1")
        }

        /**
         * Looks the button up again by id rather than capturing it, so it acts on whichever
         * activity is passed in.
         */
        private fun enableLoginButton(activity: LoginActivity) {
            activity.findViewById<View>(LayoutIds.cancelButton).isEnabled = true
        }
    }
}
