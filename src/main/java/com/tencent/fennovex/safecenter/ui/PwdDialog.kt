/*
 * Shows a bottom-anchored, full-width password dialog and reports every outcome through a
 * StatusCallback. show() builds and shows the dialog, then gives a submit listener to the
 * PwdInitor that initUI created. Each encrypted password goes with the auth session to
 * commitAuthen. The response either closes the dialog with an error callback or shows an inline
 * message so the user can retry. Forgot-password runs the chosen reset flow in a coroutine on the
 * app-wide scope.
 */
package com.tencent.fennovex.safecenter.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import callback.StatusCallback
import net.garrobex.ResponseCallback
import app.attrs2.IdLists
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.safecenter.PwdInitor
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView
import contextutil.ContextUtils
import app.deviceid.DeviceInfo
import kotlinx.coroutines.launch
import res.IdRes
import res.LayoutIds
import res.StyleIds
import app.result.ResultCodes
import coroutine.AppCoroutineScope
import app.toast.ToastHelper

class PwdDialog private constructor(
    context: Context,
    private val usageHint: String?,
    private val extinfo: String,
    private val verifyBack: StatusCallback
) : BaseDialog(context, StyleIds.pwdDialogTheme) {
    /**
     * Assigned only in initUI, which runs from onCreate, so it can only be read after the dialog
     * has been shown.
     */
    private lateinit var mPwdInitor: PwdInitor

    /**
     * Edits the window's own attributes in place: BOTTOM gravity pins the dialog to the lower
     * edge, and the width is the full device screen width.
     */
    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = DeviceInfo.getScreenWidth(context)
        return params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.pwdDialog)
        initUI()
    }

    private fun initUI() {
        val exitBtn = findViewById<ImageView>(IdRes.closeIcon)
        exitBtn.setOnClickListener(this::onCancelClick)
        val backBtn = findViewById<TextView>(IdRes.switchMethodText)
        // A null or empty hint hides the switch-method text; otherwise the hint is shown after a
        // fixed prefix.
        usageHint?.takeIf { it.isNotEmpty() }?.let {
            backBtn.text = "使用" + it
        } ?: run {
            backBtn.visibility = View.GONE
        }
        backBtn.setOnClickListener(this::onBackClick)
        val passwordView: TenpayPasswordView = findViewById(IdRes.passwordView)
        val keyboardView: TenpayKeyboardView = findViewById(IdRes.keyboardView)
        val titleView: TextView = findViewById(IdRes.titleText)
        val contentView: TextView = findViewById(IdRes.contentText)
        val forgetView: TextView = findViewById(IdRes.forgetPwdText)

        val uin = KCookieHelper.getCookieInfo().getUin()
        val pwdInitor = PwdInitor(context, passwordView, keyboardView, uin, contentView, extinfo)
        // Each PwdInitor text replaces the layout's text only when it is non-empty, so an empty
        // title, content or forget label keeps the layout default.
        if (pwdInitor.getTitleText().isNotEmpty()) {
            titleView.text = pwdInitor.getTitleText()
        }
        if (pwdInitor.getContentText().isNotEmpty()) {
            contentView.text = pwdInitor.getContentText()
        }
        if (pwdInitor.getForgetButtonText().isNotEmpty()) {
            forgetView.text = pwdInitor.getForgetButtonText()
        }
        this.mPwdInitor = pwdInitor
        forgetView.setOnClickListener(this::onForgetPwdClick)
    }


    private fun onCancelClick(v: View) {
        verifyBack.onError(1000, "cancel")
        dismiss()
    }

    private fun onBackClick(v: View) {
        // Switching method reports progress 2, not an error, unlike the close button's error 1000.
        verifyBack.onProgress(2)
        dismiss()
    }

    private fun onForgetPwdClick(v: View) {
        // onComplete is sent before the reset starts, and the dialog is not dismissed here.
        verifyBack.onComplete()
        val activity: Activity? = ContextUtils.findActivity(context)
        // If no Activity is found from the context, no reset flow runs, though onComplete has
        // already been sent.
        if (activity != null) {
            AppCoroutineScope.get().launch {
                val resetFlag = PasswdAuther.resetPwdStrategyChoice(activity)
                // 0 selects ID and message verification and 1 selects face verification; any other
                // value does nothing more. onState announces the flow, and onUpdate reports the
                // flow number with the mapped result code; a result of 0 also shows a success
                // toast.
                if (resetFlag == 0) {
                    verifyBack.onState(0)
                    val (result, message) = PasswdAuther.resetPwdByIDAndMessageVerify(context)
                    val tp = ResultCodes.create(result, message)
                    if (tp.first == 0) {
                        ToastHelper.showText("密码修改成功")
                    }
                    verifyBack.onUpdate(0, tp.first)
                } else if (resetFlag == 1) {
                    verifyBack.onState(1)
                    val (result, message) = PasswdAuther.resetPwdByFaceVerify(activity)
                    val tp = ResultCodes.create(result, message)
                    verifyBack.onUpdate(1, tp.first)
                    if (tp.first == 0) {
                        ToastHelper.showText("密码修改成功")
                    }
                }
            }
        }
    }

    companion object {

        fun show(
            context: Context,
            authenSession: String,
            extinfo: String,
            usageHint: String?,
            verifyBack: StatusCallback
        ) {
            val dialog = PwdDialog(context, usageHint, extinfo, verifyBack)
            dialog.show()
            // This must follow dialog.show(), because show() runs onCreate on first display, and
            // that is where mPwdInitor is assigned.
            dialog.mPwdInitor.setupViews(object : PwdInitor.PasswordListener {
                override fun onKeyInput(length: Int) = Unit
                // Only the encrypted password is sent; the hash and per-key input lengths are
                // ignored.
                override fun onSubmit(hash: String, encpwd: String) {
                    dialog.mPwdInitor.commitAuthen(authenSession, encpwd, object : ResponseCallback {
                        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                            // A negative code counts as a network failure: the dialog stays open
                            // with an inline message for another attempt.
                            if (code < 0) {
                                dialog.mPwdInitor.showError("网络异常，请稍后再试...")
                                return
                            }
                            val triple = ResultCodes.create(code, body)
                            if (triple.first == 0) {
                                verifyBack.onError(code, body)
                                dialog.dismiss()
                            } else if (IdLists.getTertiaryIds().contains(triple.first)) {
                                verifyBack.onError(triple.first, triple.second)
                                dialog.dismiss()
                            } else  {
                                dialog.mPwdInitor.showError(triple.second)
                            }
                        }
                    })
                }
            })
        }
    }
}
