/*
 * Drives a fingerprint prompt dialog for one biometric authentication run. The dialog is built
 * when the object is constructed, with a cancel button and, when the pair's second element is
 * non-empty, a switch button. Both buttons report an AuthEvent to the listener and then ask the
 * canceller to stop the pending biometric authentication. start fills in the icon and title and
 * shows the dialog, onError writes the message and plays the error animation on it, and finish
 * dismisses the dialog whether or not recognition succeeded.
 */
package com.tencent.fennovex.safecenter.telteno.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.tencent.fennovex.safecenter.telteno.AuthEvent
import com.tencent.fennovex.safecenter.telteno.TeltenoAuther
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller
import res.AnimRes
import res.DrawableRes
import res.IdRes
import res.LayoutIds
import res.StringRes
import recognition.Recognizer

class FingerRecognizing(
    val context: Context,
    private val switchPire: Pair<*, String>,
    private val mCanceller: SoterBiometricCanceller,
    private val authListener: TeltenoAuther.AuthListener,
) : Recognizer {
    /**
     * Built eagerly, so the context must be able to host a dialog as soon as this object is
     * created.
     */
    private val dialog = AlertDialogHelper.createCustomDialog(context, LayoutIds.fingerDialog).apply {
        with(AlertDialogCustom2.ButtonInfo()) {
            text = context.getString(StringRes.cancel)
            listener = AlertDialogCustom2.OnButtonClickListener(this@FingerRecognizing::onCancelClicked)
            setNegativeButton(this)
        }
        // Offer switching to the other authentication method when one is named
        if (switchPire.second.isNotEmpty()) {
            with(AlertDialogCustom2.ButtonInfo()) {
                // The pair's second element is only used here, as part of the label; its first
                // element is never read.
                text = "使用${switchPire.second}"
                listener = AlertDialogCustom2.OnButtonClickListener(this@FingerRecognizing::onSwitchClicked)
                setPositiveButton(this)
            }
        }
    }

    /**
     * Loaded on the first error and reused for every later error.
     */
    private val errorAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, AnimRes.error)
    }

    private fun onSwitchClicked(dialog: Dialog, view: View) {
        // The listener hears the switch request before the cancellation is requested.
        authListener.onAuthEvent(AuthEvent.Switch)
        mCanceller.asyncCancelBiometricAuthentication()
    }

    private fun onCancelClicked(dialog: Dialog, view: View) {
        authListener.onAuthEvent(AuthEvent.UserCancel)
        mCanceller.asyncCancelBiometricAuthentication()
    }

    /**
     * success is ignored: the dialog closes on both outcomes with no result display and no delay.
     */
    override suspend fun finish(success: Boolean) {
        dialog.dismiss()
    }

    override fun onError(error: String) {
        // Each error replaces the previous message text and restarts the animation.
        dialog.findViewById<TextView>(IdRes.errorText).apply {
            setText(error)
            startAnimation(errorAnimation)
        }
    }

    override fun start() {
        dialog.findViewById<ImageView>(IdRes.icon)
            .setImageResource(DrawableRes.fingerprint)

        dialog.findViewById<TextView>(IdRes.title).text = "请验证指纹"
        dialog.show()
    }
}
