/*
 * Shows a bottom-anchored password dialog that collects a password on a secure keyboard, submits
 * it for an authentication session and reports the outcome through a VerifyCallback.
 * startTradeMode builds and shows the dialog. Showing it runs onCreate, which inflates the layout
 * and creates the SafekeyInitor in bindViews, and only after that can the password listener be
 * attached. When a password is entered, its encrypted form is committed with the session. The
 * parsed response then either schedules a delayed result-and-dismiss on the main-thread handler or
 * shows an error inside the dialog so the user can try again.
 */
package com.tencent.fennovex.safecenter.verify

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.RetryCodes
import com.tencent.fennovex.safecenter.SafekeyInitor
import com.tencent.fennovex.safecenter.strategy.ForgetPwdStrategy
import com.tencent.fennovex.widgetframework_impl.dialog.DialogBase
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView
import net.garrobex.ResponseCallback
import ui.UiHelper
import safekey.R
import report.ReportLogger
import errorcode.ErrorParser
import kotlinx.coroutines.launch
import login.LoginState
import activity.ActivityUtils
import callback.VerifyCallback
import coroutine.AppCoroutineScope as UiScope
import display.DisplayUtil

/**
 * 验证界面
 */
class SafekeyVerifyDlg private constructor(context: Context, private val useLabel: String?, private val extInfo: String, private val verifyBack: VerifyCallback) : DialogBase(context, R.style.VerifyDialog) {
    /**
     * Created in bindViews during onCreate, so it must not be read before the dialog has been
     * shown once.
     */
    private lateinit var safekeyInitor: SafekeyInitor
    /**
     * Bound to the main looper so delayed result delivery and dismissal run on the UI thread,
     * whichever thread delivers the network response.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private fun bindViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCancelClick(it)
        }
        val txtUseMethod: TextView = findViewById(R.id.tv_use_method)
        // With no label the switch entry is hidden; otherwise its text is the label prefixed with
        // the word for "use".
        if (useLabel.isNullOrEmpty()) {
            txtUseMethod.visibility = View.GONE
        } else {
            txtUseMethod.text = "使用" + useLabel
        }
        txtUseMethod.setOnClickListener {
            onSwitchClick(it)
        }
        val pwdView: TenpayPasswordView = findViewById(R.id.pwd_view)
        val keyboard: TenpayKeyboardView = findViewById(R.id.keyboard_view)
        val txtTitle: TextView = findViewById(R.id.tv_title)
        val txtTip: TextView = findViewById(R.id.tv_tip)
        val txtForgetPwd: TextView = findViewById(R.id.tv_forget_pwd)
        // Reads the current user id at bind time. Title, tip and forget-button text below replace
        // the layout defaults only when SafekeyInitor returns non-empty strings.
        safekeyInitor = SafekeyInitor(
            context,
            pwdView,
            keyboard,
            LoginState.getInstance().getUserId(),
            txtTip,
            extInfo
        )
        if (safekeyInitor.getTitle().isNotEmpty()) {
            txtTitle.text = safekeyInitor.getTitle()
        }
        if (safekeyInitor.getContent().isNotEmpty()) {
            txtTip.text = safekeyInitor.getContent()
        }
        if (safekeyInitor.getForgetBtnText().isNotEmpty()) {
            txtForgetPwd.text = safekeyInitor.getForgetBtnText()
        }
        txtForgetPwd.setOnClickListener {
            onForgetPwdClick(it)
        }
    }

    /**
     * Reports code 1000 with "canceled" before dismissing, so the caller hears a result when the
     * user closes the dialog.
     */
    private fun onCancelClick(view: View) {
        verifyBack.onResult(1000, "canceled")
        dismiss()
    }

    /**
     * Asks the caller to switch with argument 2 and closes; no result code is sent on this path.
     */
    private fun onSwitchClick(view: View) {
        verifyBack.onSwitch(2)
        dismiss()
    }

    private fun onForgetPwdClick(view: View) {
        verifyBack.onForgetPwdClick()
        // The caller has already been told about the click, so without a hosting activity the
        // dialog simply stays open.
        val activity = ActivityUtils.findActivity(context) ?: return
        val forgetPwdStrategy = ForgetPwdStrategy(verifyBack)
        forgetPwdStrategy.chooseResetPwdStrategy(activity, object : ForgetPwdStrategy.ChoiceCallback {
            override fun onChoice(choice: Int) {
                // Choice 0 opens the reset flow and then dismisses. Choice 1 dismisses first and
                // then runs the terms-and-face step against the activity, ignoring its result. Any
                // other choice leaves the dialog open.
                when (choice) {
                    0 -> {
                        verifyBack.onForgetChoice(0)
                        forgetPwdStrategy.openForgetPwd(context)
                        dismiss()
                    }
                    1 -> {
                        verifyBack.onForgetChoice(1)
                        dismiss()
                        forgetPwdStrategy.confirmTermAndFaceStrategy(activity) { ret ->

                        }
                    }
                }
            }
        })
    }

    override fun buildLayoutParams(window: Window): WindowManager.LayoutParams {
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        // Full screen width combined with bottom gravity makes the dialog span the bottom edge of
        // the screen.
        params.width = DisplayUtil.screenWidth(context)
        return params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_safekey_verify)
        bindViews()
    }

    companion object {
        /**
         * Defers dismissAfterCallback by the given number of milliseconds on the dialog's
         * main-thread handler.
         */
        private fun postCallbackDelayed(verifyBack: VerifyCallback, dlg: SafekeyVerifyDlg, code: Int,
                                        commitBody: String, delayed: Long) {
            dlg.handler.postDelayed({
                dismissAfterCallback(verifyBack, code, commitBody, dlg)
            }, delayed)
        }

        /**
         * Delivers the result first, then hides the shared loading indicator and closes the
         * dialog.
         */
        private fun dismissAfterCallback(verifyBack: VerifyCallback, code: Int, commitBody: String, dlg: SafekeyVerifyDlg) {
            verifyBack.onResult(code, commitBody)
            UiHelper.hideLoading()
            dlg.dismiss()
        }

        public fun startTradeMode(
            context: Context,
            authenSession: String,
            extinfo: String,
            useLabel: String?,
            verifyBack: VerifyCallback
        ) {
            val dlg = SafekeyVerifyDlg(context, useLabel, extinfo, verifyBack)
            // show must come first because it triggers onCreate, which initialises safekeyInitor;
            // reading it earlier throws an uninitialized-property error.
            dlg.show()
            dlg.safekeyInitor.setup(object : SafekeyInitor.PasswordListener {
                override fun onKeyPressed(count: Int) {
                }

                // Only the encrypted password is committed with the session; the hash is not used
                // here.
                override fun back(hash: String, encpwd: String) {
                    dlg.safekeyInitor.commitAuthen(
                        authenSession,
                        encpwd,
                        object : ResponseCallback {
                            override fun back(status: Int, header: Map<String, List<String>>, body: String) {
                                // A negative status is treated as a transport failure: an error is
                                // shown and the dialog stays open for another attempt.
                                if (status < 0) {
                                    dlg.safekeyInitor.showError("网络异常，请稍后再试...")
                                    return
                                }
                                // first holds the result code and second the message. For example,
                                // code 0 reports the event, shows a toast and, after 1000 ms,
                                // returns the raw body to the caller.
                                val ret = ErrorParser.parse(status, body)
                                if (ret.first == 0) {
                                    ReportLogger.report(KModule.securityCenter, "commitProcessed", "")
                                    UiHelper.showToast("验证成功", false)
                                    postCallbackDelayed(verifyBack, dlg, 0, body, 1000)
                                } else if (ret.first in RetryCodes.codes) {
                                    UiScope.get().launch {
                                        postCallbackDelayed(verifyBack, dlg, ret.first, ret.second, 100)
                                    }
                                } else {
                                    // Any other code keeps the dialog open and shows the parsed
                                    // message so the user can re-enter the password.
                                    dlg.safekeyInitor.showError(ret.second)
                                }
                            }

                        })
                }
            })
        }
    }
}
