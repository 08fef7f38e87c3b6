/*
 * Shows a bottom-anchored dialog in which the user types a safety password on a secure keyboard.
 * The encrypted password is sent with the caller's authentication session to the
 * authentication-commit API. startVerify shows the dialog, whose onCreate builds the password
 * controller, and then wires the controller's password-ready callback to requestVerify. Each
 * response passes through handleResult; when authentication finishes, the credential goes back to
 * the caller with code 0 and the dialog closes.
 */
package com.tencent.fennovex.safecenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.http.HttpHelper
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.userinfo_impl.IUserInfoService
import com.tencent.fennovex.widgetframework_impl.dialog.LoadingDialog
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView
import fbp.api.ApiClient
import fbp.api.FavAuthenCommitApi
import fortune.base.core.env.EnvHelper
import app.net.log.ResultListener
import app.pwdinput.InputEventListener
import app.pwdinput.PasswordInputController
import fortune.base.core.safekey.R
import router2.ServiceLocator as ServiceRouter
import app.dialog.AlertDialogs
import app.dialog2.BaseDialog
import app.dialog2.ScreenUtils
import fortune.extension.android.view.setOnClickListenerDebounced
import org.json.JSONObject

class SafekeyVerifyDlg(context: Context) : BaseDialog(context, R.style.SafekeyDialogTheme) {
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(context) }
    /**
     * Assigned in startVerify, and must be set before any server response or confirm-dialog
     * callback uses it.
     */
    private lateinit var verifyBack: InputEventListener
    private lateinit var safekeyInitor: PasswordInputController

    /**
     * Returns false only for the special retcode when showError returns false, which stops
     * onResult; every other path returns true. A missing retcode defaults to -1 and is treated as
     * an error.
     */
    private fun handleResult(retJson: JSONObject): Boolean {
        val retcode = retJson.optInt("retcode", -1)
        var retmsg = retJson.optString("retmsg")
        if (TextUtils.isEmpty(retmsg)) {
            retmsg = "系统错误"
        }
        // this retcode is shown by the password input itself
        if (retcode == 1613590800) {
            return safekeyInitor.showError(retmsg)
        } else if (retcode != 0) {
            // On confirm, the caller gets event code -1 with the message under retmsg; this path
            // does not dismiss the verify dialog.
            AlertDialogs.showConfirm(context, "", retmsg, "确定") { _, _ ->
                verifyBack.onEvent(-1, mutableMapOf<String, Any>("retmsg" to retmsg))
            }
        }
        // Returning true after showing the error dialog still lets onResult read is_authen_finish
        // from the same response.
        return true
    }

    private fun requestVerify(safekeySession: Map<String, Any>, encpwd: String) {
        val service = ApiClient.createWithCookie(EnvHelper.CUR_ENV(), FavAuthenCommitApi::class.java)
        // The session is nested unchanged under authen_session, and the encrypted password under
        // authen_param.user_pwd_authen_param.safe_password, before Gson serialises it.
        val reqContent = hashMapOf(
                "authen_session" to safekeySession,
                "authen_param" to hashMapOf(
                        "user_pwd_authen_param" to hashMapOf("safe_password" to encpwd)
                )
        )
        val requestCall = service.getRequestCall(Gson().toJson(reqContent))
        HttpHelper.create(context)
                .setShowLoading(true)
                .enqueueCall(requestCall, object : ResultListener {
                    override fun onResult(errorCode: Int, response: String) {
                        val retJson = JSONObject(response)
                        if (!handleResult(retJson)) {
                            return
                        }
                        // Only is_authen_finish true completes verification; authen_credential is
                        // passed as given, which is null if the response lacks it.
                        if (retJson.optBoolean("is_authen_finish")) {
                            // 结束校验
                            verifyBack.onEvent(0, mutableMapOf<String, Any>().apply {
                                put("authen_credential", retJson.optJSONObject("authen_credential"))
                            })
                            dismiss()
                        } else {
                            retJson.optJSONObject("authen_session")
                        }
                    }
                })
    }

    /**
     * Reuses the window's existing attributes, anchoring the dialog to the bottom and stretching
     * it to the full screen width.
     */
    override fun createLayoutParams(window: Window): WindowManager.LayoutParams {
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ScreenUtils.getScreenWidth(context)
        return lp
    }

    private fun initUI() {
        val closeBtn: ImageView = findViewById(R.id.ic_close)
        closeBtn.setOnClickListenerDebounced {
            dismiss()
        }
        val pwdView: TenpayPasswordView = findViewById(R.id.pwd_view)
        val keyView: TenpayKeyboardView = findViewById(R.id.key_view)
        val userId = ServiceRouter.getService(IUserInfoService::class.java).account().userId
        val errTip = findViewById<TextView>(R.id.error_tip)
        safekeyInitor = PasswordInputController(context, pwdView, keyView, userId, errTip)
        // 忘记密码
        val forgotUrl = ServiceRouter.getService(IConfigService::class.java)
                .switcher().getString("forgotUrl", "")
        val forgotPwdBtn: View = findViewById(R.id.forgot_pwd)
        // INVISIBLE rather than GONE keeps the button's space in the layout when no forgot URL is
        // configured.
        forgotPwdBtn.visibility = if (forgotUrl.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        forgotPwdBtn.setOnClickListenerDebounced {
            ServiceRouter.getService(ISchedulerService::class.java).navigateTo(forgotUrl)
        }
    }

    fun startVerify(authen_session: Map<String, Any>, extinfo: Map<String, Any>, verifyBack: InputEventListener) {
        // safekeyInitor is assigned only in initUI, which runs from onCreate, so show() has to
        // create the dialog before setListener runs; otherwise the lateinit access would throw.
        show()
        this.verifyBack = verifyBack
        safekeyInitor.setListener(object : PasswordInputController.Listener {
            override fun onPasswordReady(hash: String, encpwd: String) {
                requestVerify(authen_session, encpwd)
            }
            override fun onErrorCode(errorCode: Int) {

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_safekey_verify)
        initUI()
    }

    companion object
}
