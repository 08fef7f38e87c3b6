/*
 * A bottom sheet collects an SMS verification code for the given phone number and hands it to
 * SmsListener. On show, a 60-second countdown runs on a Handler and keeps the resend label
 * disabled. A completed entry goes to verifyCode: success dismisses the sheet, and failure shows a
 * red tip that clears after two seconds, along with the input. Resend calls requestCode and
 * restarts the countdown only when errCode is 0, while dismiss cancels any pending tick.
 */
package com.tencent.fennovex.widget_impl.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.callback.FloatWindowHelper
import app.deviceid.ScreenUtils
import log.Logger
import app.resources.LayoutIds
import app.resources.LayoutRes2
import app.resources.StringIds
import app.resources.ViewIds
import app.resources.DialogStringIds
import com.tencent.fennovex.widgetframework_impl.dialog.BaseSheetMenu
import com.tencent.fennovex.widgetframework_impl.pwd.LCTPwdView

class SheetSmsMenu(
    context: Context,
    private val phone: String,
    val listener: SmsListener
) : BaseSheetMenu(context, StringIds.stringTwo) {

    private var linkText: SpannableStringBuilder? = null
    private var backClickListener: View.OnClickListener? = null
    /**
     * Handler() binds to the looper of whichever thread first reads this property, normally the
     * one calling show().
     */
    private val handler: Handler by lazy { Handler() }
    /**
     * Seconds left before resend is allowed; startCountdown resets it to 60.
     */
    private var countdown: Int = 60
    /**
     * The lazy view lookups below need the content view to be set, so they must not be read before
     * onCreate.
     */
    private val resendView: TextView by lazy { findViewById(ViewIds.smsResend) as TextView }
    private val errorTipView: TextView by lazy { findViewById(ViewIds.smsErrorTip) as TextView }
    private val passwordView: LCTPwdView by lazy { findViewById(ViewIds.pwdView) as LCTPwdView }

    // Ticks once a second until the code may be resent.
    private val countdownTask: Runnable by lazy {
        Runnable {
            // The label is written before the decrement, so it shows 60, 59 … 0 over roughly 60
            // seconds before the else branch re-enables resend.
            this@SheetSmsMenu.resendView.text = "重新发送(" + this.countdown + "s)"
            if (this.countdown > 0) {
                this.countdown = this.countdown - 1
                this@SheetSmsMenu.handler.postDelayed(this@SheetSmsMenu.countdownTask, 1000)
            } else {
                this@SheetSmsMenu.resendView.setTextColor(Color.parseColor("#FF576B95"))
                this@SheetSmsMenu.resendView.text = "重新发送"
                this@SheetSmsMenu.resendView.isEnabled = true
            }
        }
    }


    /**
     * Greys out and disables resend so it can't be tapped mid-countdown, then runs the first tick
     * at once.
     */
    private fun startCountdown() {
        resendView.setTextColor(Color.GRAY)
        resendView.isEnabled = false
        countdown = 60
        handler.post(countdownTask)
    }

    private fun setupViews() {
        val textView = findViewById(ViewIds.smsPhoneTip) as TextView
        textView.text = "验证码已发送至 $phone"
        if (linkText != null) {
            val linkView = findViewById(ViewIds.smsLink) as TextView
            linkView.movementMethod = LinkMovementMethod.getInstance()
            linkView.text = linkText
        }
        // Back dismisses the sheet first, which stops the countdown, and only then forwards the
        // click to any listener set through setOnBackClickListener.
        findViewById<View>(ViewIds.smsBack).setOnClickListener { onCancelClick(this, it) }
        passwordView.setListener(object :
            LCTPwdView.PwdInputListener {
            override fun onComplete(text: String) {
                // The result decides the sheet's fate: success closes it, failure shows errorTip,
                // and the empty afterTxt blanks the tip after two seconds.
                listener.verifyCode(text,
                    object :
                        ResultCallback {

                        override fun onResult(success: Boolean, errorTip: String) {
                            if (success) {
                                dismiss()
                            } else {
                                showError(errorTip, "")
                            }
                        }
                    })
            }

            override fun onChanged(text: String) {
            }
        })
        findViewById<View>(ViewIds.smsHelp).setOnClickListener { onHelpClick(this) }
        this.resendView.setOnClickListener { onSendClick(this) }
    }

    /**
     * Modifies the window's own attributes in place, anchoring the sheet to the bottom edge at
     * full screen width.
     */
    override fun createLayoutParams(window: Window): WindowManager.LayoutParams {
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ScreenUtils.getScreenWidth(context)
        return layoutParams
    }

    override fun dismiss() {
        Logger.log("dismiss...")
        // Drops the pending tick so countdownTask stops updating views after the sheet closes.
        handler.removeCallbacks(countdownTask)
        super.dismiss()
    }

    /**
     * After 2000 ms, afterTxt replaces the error and the code input is cleared for another try.
     */
    fun showError(error: String, afterTxt: String) {
        errorTipView.text = error
        errorTipView.setTextColor(Color.rgb(237, 84, 84))
        errorTipView.startAnimation(AnimationUtils.loadAnimation(context, LayoutIds.layoutMain))
        errorTipView.postDelayed({
            errorTipView.text = afterTxt
            passwordView.clearText()
        }, 2000)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The layout must be set before setupViews, since every findViewById there depends on it.
        this.setContentView(LayoutRes2.sheetSmsMenu)
        setupViews()
    }

    override fun show() {
        super.show()
        // Runs after super.show(), so the countdown restarts on every show.
        startCountdown()
    }

    interface ResultCallback {
        fun onResult(success: Boolean, errorTip: String)
    }

    /**
     * Returns this so it can be chained at creation; the listener fires after the sheet has
     * dismissed.
     */
    fun setOnBackClickListener(clickListener: View.OnClickListener): SheetSmsMenu {
        backClickListener = clickListener
        return this
    }

    companion object {


        private fun onCancelClick(menu: SheetSmsMenu, clickView: View) {
            menu.dismiss()
            val clickListener = menu.backClickListener
            clickListener?.onClick(clickView)
        }

        /**
         * Opens a non-cancelable help dialog whose button handler, onDialogButtonClick, has an
         * empty body.
         */
        private fun onHelpClick(menu: SheetSmsMenu) {
            val title: String = menu.context.getString(DialogStringIds.helpTitle)
            val message: String = menu.context.getString(DialogStringIds.helpMessage)
            val str: String = menu.context.getString(DialogStringIds.confirm)
            AlertDialogFactory.showNonCancelable(
                menu.context,
                title,
                message,
                str
            ) { dialog, clickView -> onDialogButtonClick(dialog, clickView) }
        }

        private fun onDialogButtonClick(
            dialog: Dialog,
            clickView: View
        ) {

        }

        private fun onSendClick(menu: SheetSmsMenu) {
            menu.listener.requestCode(object : FloatWindowHelper {
                override fun onResult(errCode: Int) {
                    // Any nonzero errCode leaves the countdown off and the resend label as it was.
                    if (errCode == 0) {
                        menu.startCountdown()
                    }
                }
            })
        }

    }

    /**
     * Callers supply the code request and verification; each must report back through the given
     * callback for the sheet to react.
     */
    interface SmsListener {
        fun requestCode(callback: FloatWindowHelper)
        fun verifyCode(code: String, callback: ResultCallback)
    }
}
