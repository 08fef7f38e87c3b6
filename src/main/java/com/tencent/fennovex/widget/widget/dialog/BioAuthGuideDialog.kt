/*
 * Shows a bottom-anchored biometric-auth guide dialog and lets a coroutine suspend until the user
 * picks an option. showAndAwait builds the dialog with a ResultListener that wraps the coroutine's
 * continuation. Each button click dismisses the dialog and reports an option code. ResultListener
 * turns that code into a BioAuthResult and resumes the caller. The view fields resolve lazily
 * through findViewById, so onCreate must set the layout before refreshContent or the click binding
 * reads them.
 */
package com.tencent.fennovex.widget.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import bioauth.BioAuthListener
import biometric.BioAuthResult
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import app.deviceid.DeviceInfo
import resources.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BioAuthGuideDialog(
        context: Context,
        private val bioType: Int, private val swithText: String,
        private val payTipText: String, private val paySubtipText: String, private val retryText: String,
        private val listener: BioAuthListener?
) : BaseDialog(context, R.style.base_dialog) {

    /**
     * Each lazy view is looked up on first access and cached after that, so reading one before
     * setContentView in onCreate fails.
     */
    private val _imgFingerprint: ImageView by lazy { findViewById(R.id.img_fingerprint) }
    private val _payTip: TextView by lazy { findViewById(R.id.pay_tip) }
    private val _paySubTip: TextView by lazy { findViewById(R.id.pay_subtip) }
    private val _paySitch: TextView by lazy { findViewById(R.id.pay_switch) }
    private val _payRetry: TextView by lazy { findViewById(R.id.pay_retry) }

    // Cancel (3) resumes with Cancel; every other option with a failure that carries its code
    class ResultListener(private val continuation: Continuation<BioAuthResult>) : BioAuthListener {
        /**
         * One click gives one call, and each call resumes the waiting caller; for example, option
         * 2 from the switch button resumes with Failure(2).
         */
        override fun onResult(option: Int) {
            val result = if (option == 3) BioAuthResult.Cancel else BioAuthResult.Failure(option)
            continuation.resume(result)
        }
    }

    companion object {
        /**
         * Suspends until the user picks an option: Cancel for cancel, else a Failure carrying the
         * option code: 1 for retry or the icon, 2 for switch. The tips map in order
         * to tip, subtip and retry text.
         */
        suspend fun showAndAwait(
                context: Context, bioType: Int, switchText: String, tips: Triple<String, String, String>
        ): BioAuthResult = suspendCoroutine {
            // show() returns at once, and the coroutine stays suspended until a button calls
            // onResult on the listener that holds this continuation.
            BioAuthGuideDialog(context, bioType, switchText, tips.first, tips.second, tips.third, ResultListener(it)).show()
        }
    }

    /**
     * Changes the window's current attributes in place so the dialog sits at the bottom edge and
     * spans the full screen width given by DeviceInfo.
     */
    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        return window.attributes.also { params ->
            params.gravity = Gravity.BOTTOM
            params.width = DeviceInfo.getScreenWidth(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_dialog_bio_auth_guide)
        // Binding runs after setContentView because refreshContent and the click handlers touch
        // the lazy view fields.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        refreshContent()
        // Every handler dismisses first and then reports its code; with a null listener a click
        // only closes the dialog.
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
            listener?.onResult(3)
        }
        _paySitch.setOnClickListener {
            dismiss()
            listener?.onResult(2)
        }
        _payRetry.setOnClickListener {
            dismiss()
            listener?.onResult(1)
        }
        // Tapping the icon counts the same as retry and reports code 1.
        _imgFingerprint.setOnClickListener {
            dismiss()
            listener?.onResult(1)
        }
    }

    private fun refreshContent() {
        // 34 selects the face icon, anything else the fingerprint icon
        if (34 == bioType) {
            _imgFingerprint.setImageResource(R.drawable.widget_bio_auth_face)
        } else {
            _imgFingerprint.setImageResource(R.drawable.widget_bio_auth_finger)
        }

        // An empty switch text hides the switch with GONE so it takes no space; otherwise the text
        // is shown after a fixed prefix.
        if (swithText.isEmpty()) {
            _paySitch.visibility = View.GONE
        } else {
            _paySitch.text = "使用$swithText"
        }

        _payTip.text = payTipText

        // An empty subtip uses INVISIBLE rather than GONE, so the subtip keeps its space and the
        // views around it stay in place.
        if (paySubtipText.isEmpty()) {
            _paySubTip.visibility = View.INVISIBLE
        } else {
            _paySubTip.text = paySubtipText
        }
        _payRetry.text = retryText
    }
}
