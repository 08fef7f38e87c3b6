/*
 * A bottom-sheet dialog for entering an SMS verification code sent to the given phone number.
 * Showing it starts a 60-second countdown on a main-thread handler, which keeps the resend link
 * disabled until it runs out. A resend tap asks the listener for a new code, and only a send
 * result of 0 restarts the countdown. A completed code goes to the listener's verifyCode with a
 * VerifyResultHandler, which either dismisses the dialog or shows a shaking error that is cleared
 * two seconds later; every dismissal removes the pending countdown tick.
 */
package com.tencent.fennovex.safecenter.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import smssend.SendListener
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import com.tencent.fennovex.widgetframework_impl.pwd.LCTPwdView
import app.deviceid.DeviceInfo
import app.util5.DimenUtils
import lang.util.getLocalizedString
import logging.LoggerFactory
import smsres.AnimRes
import smsres.IdRes
import smsres.LayoutIds
import smsres.StringRes
import smsres.StyleRes

class SheetSmsMenu(
    context: Context,
    private val phone: String,
    private val usageText: String?,
    val listener: SmsMenuListener
) : BaseDialog(context, StyleRes.sheetDialog) {

    private val loger by lazy {
        LoggerFactory.create("safe.center")
    }

    private val sheetFinish by lazy { findViewById<ImageView>(IdRes.sheetFinish) }
    private val smsResend by lazy { findViewById<TextView>(IdRes.smsResend) }
    private val smsErrortip by lazy { findViewById<TextView>(IdRes.smsErrortip) }
    private val lctPasswordView by lazy { findViewById<LCTPwdView>(IdRes.lctPasswordView) }
    private var tipText: SpannableStringBuilder? = null

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Seconds left on the resend countdown; startCountdown resets it to 60 and each tick lowers it
     * by one.
     */
    private var count = 60
    /**
     * Lazy so the Runnable can reschedule itself by name. Trace: at count 1 it shows 1s, drops to
     * 0 and reposts; the next tick writes 0s, then at once replaces it with the plain label,
     * restores the link colour and enables it, so 0s never stays visible.
     */
    private val runnable: Runnable by lazy {
        Runnable {
            smsResend.text = "重新发送(${count}s)"
            if (count > 0) {
                count--
                handler.postDelayed(runnable, 1000)
            } else {
                smsResend.setTextColor(Color.parseColor("#FF576B95"))
                smsResend.text = "重新发送"
                smsResend.isEnabled = true
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        findViewById<TextView>(IdRes.smsSentTip).text = "验证码已发送至 ${phone}"
        tipText?.let {
            val tvTip = findViewById<TextView>(IdRes.smsTip)
            tvTip.movementMethod = LinkMovementMethod.getInstance()
            tvTip.text = it
        }

        sheetFinish.setOnClickListener {
            handleCancel(it)
        }

        val tvSkip = findViewById<TextView>(IdRes.smsUseOther)
        // With no usageText the skip link is hidden, but its click listener is still attached
        // below.
        if (usageText.isNullOrEmpty()) {
            tvSkip.visibility = View.GONE
        } else {
            tvSkip.text = "使用${usageText}"
        }
        tvSkip.setOnClickListener {
            handleSkip(it)
        }

        lctPasswordView.setInputListener(object : LCTPwdView.PwdInputListener {

            override fun onInputChanged(text: String) {
            }

            override fun onPasswordComplete(text: String) {
                // Runs each time the code view reports a full code; VerifyResultHandler sends the
                // outcome back to this dialog.
                listener.verifyCode(text, VerifyResultHandler(this@SheetSmsMenu))
            }
        })

        // 收不到短信
        findViewById<View>(IdRes.smsNotReceived).setOnClickListener {
            showSmsFailDialog(it)
        }

        // 重新发送
        smsResend.setOnClickListener {
            handleRequestVerify(it)
        }
    }

    private fun handleCancel(v: View) {
        // Hides the keyboard tied to the code view's window before the dialog closes and the
        // listener hears of the cancel.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(lctPasswordView.windowToken, 0)
        this@SheetSmsMenu.dismiss()
        listener.onCancel()
    }

    private fun handleSkip(v: View) {
        dismiss()
        // Skipping reports result 2 after dismissal; dismiss also stops the countdown.
        listener.onResult(2)
    }

    private fun showSmsFailDialog(v: View) {
        // The listener is told first; the dialog's button handler is empty, so the button only
        // closes the info dialog.
        listener.onResendFailed()
        AlertDialogHelper.showSimpleDialog(
            context,
            context.getString(StringRes.smsFailTitle),
            context.getString(StringRes.smsFailTip).getLocalizedString("inAppGuideTips", "smsFailTip"),
            context.getString(StringRes.dialogButton)
        ) { _, _ ->
        }
    }

    private fun handleRequestVerify(v: View) {
        // The countdown is not started here; ResendCallback starts it only on a send result of 0,
        // so a failed send leaves the link enabled.
        listener.requestCode(ResendCallback(this))
    }

    private fun startCountdown() {
        // Greys out and disables the link for the countdown; the runnable reverses both when count
        // reaches 0.
        smsResend.setTextColor(Color.GRAY)
        smsResend.isEnabled = false
        count = 60
        handler.post(runnable)
    }

    private fun showErrorAndClearPwd(afterTxt: String) {
        smsErrortip.text = afterTxt
        lctPasswordView.clearText()
    }

    private fun requestInputFocus() {
        // Posted 100 ms later on the main handler instead of run straight from onCreate.
        handler.postDelayed({
            showKeyboard()
        }, 100)
    }

    private fun showKeyboard() {
        lctPasswordView.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(lctPasswordView, 0)
    }

    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        // Edits the window's own attributes: anchored to the bottom and as wide as the screen.
        return window.attributes.apply {
            gravity = Gravity.BOTTOM  // 显示在底部
            width = DeviceInfo.getScreenWidth(context)
        }
    }

    override fun dismiss() {
        loger.i("dismiss...")
        // Every close path (cancel, skip, verify success) passes through here, so no countdown
        // tick runs after dismissal.
        handler.removeCallbacks(runnable)
        super.dismiss()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // getLocationOnScreen fills x and y; only y is used. A touch more than 5 dp above the
        // close button's top hides the keyboard, and the event is still dispatched as usual.
        val finishY = IntArray(2)
        sheetFinish.getLocationOnScreen(finishY)
        loger.i("finishY: ${finishY[1]}, eventY: ${ev.rawY}")
        if (ev.rawY < (finishY[1] - DimenUtils.dpToPx(5f))) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(lctPasswordView.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun showError(error: String, afterTxt: String) {
        val shakeAnim = AnimationUtils.loadAnimation(context, AnimRes.shake)
        smsErrortip.apply {
            text = error
            setTextColor(Color.rgb(237, 84, 84))
            startAnimation(shakeAnim)
        }

        // 2秒后清除错误状态
        smsErrortip.postDelayed({
            showErrorAndClearPwd(afterTxt)
        }, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.sheetSmsMenu)
        setupViews()
        requestInputFocus()
    }

    /**
     * Dialog.show runs onCreate on first use, so the views exist before the countdown touches
     * them; each show restarts it at 60.
     */
    override fun show() {
        super.show()
        startCountdown()
    }

    companion object

    class ResendCallback(val dialog: SheetSmsMenu) : SendListener {
        override fun onSendResult(result: Int) {
            // Only 0 counts as a successful send; any other value leaves the countdown stopped.
            if (result == 0) {
                dialog.startCountdown()
            }
        }
    }

    class VerifyResultHandler(val dialog: SheetSmsMenu) : VerifyCallback {
        override fun onVerifyResult(success: Boolean, errorTip: String) {
            if (success) {
                dialog.dismiss()
            } else {
                dialog.showError(errorTip, "")
            }
        }
    }

    interface VerifyCallback {
        fun onVerifyResult(success: Boolean, errorTip: String)
    }

    /**
     * Callbacks this dialog makes: code verification, skip result, resend request, cancel and the
     * "not received" tap.
     */
    interface SmsMenuListener {
        fun verifyCode(code: String, callback: VerifyCallback)
        fun onResult(result: Int)
        fun requestCode(callback: SendListener)
        fun onCancel()
        fun onResendFailed()
    }
}
