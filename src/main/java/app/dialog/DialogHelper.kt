/*
 * Wraps callback-based dialogs from AlertDialogHelper as suspending calls that return a
 * DialogResult. Each function builds button infos whose click listeners resume the suspended
 * coroutine, then creates and shows the dialog. The caller gets Ok from the confirm button. It
 * gets Cancel from the cancel button or, in showConfirm only, from a dialog cancel such as back
 * press.
 */
package app.dialog

import android.content.Context

import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object DialogHelper {

    /**
     * Shows a two-button dialog and suspends until a button is clicked.
     */
    suspend fun showConfirm(
        context: Context,
        title: String,
        message: String,
        cancelText: String,
        confirmText: String = "确定",
        showDivider: Boolean = true,
        dismissOnBackPressed: Boolean = true
    ): DialogResult = suspendCoroutine { continuation ->
        val negativeButtonInfo = AlertDialogCustom2.ButtonInfo().apply {
            text = cancelText
            // suspendCoroutine allows a single resume, so only one of this dialog's callbacks may
            // resume the caller.
            listener = AlertDialogCustom2.OnButtonClickListener { _, _ ->
                continuation.resume(DialogResult.Cancel)
            }
        }

        val positiveButtonInfo = AlertDialogCustom2.ButtonInfo().apply {
            text = confirmText
            listener = AlertDialogCustom2.OnButtonClickListener { _, _ ->
                continuation.resume(DialogResult.Ok)
            }
        }

        val alert = AlertDialogHelper.createTwoButtonDialog(
            context, title, message,
            negativeButtonInfo, positiveButtonInfo,
            showDivider
        )
        // When false, back press does not cancel the dialog, so only a button ends the wait.
        alert.setCancelable(dismissOnBackPressed)
        alert.setOnCancelListener {
            continuation.resume(DialogResult.Cancel)
        }
        // Returns without resuming. The suspension ends only when a button listener or the cancel listener runs.
        alert.show()
    }

    /**
     * Shows a one-button dialog and suspends until the button is clicked.
     */
    suspend fun showOk(
        context: Context,
        title: String = "温馨提示",
        message: String,
        confirmText: String,
        showDivider: Boolean = true
    ): DialogResult = suspendCoroutine { continuation ->
        val okButtonInfo = AlertDialogCustom2.ButtonInfo().apply {
            text = confirmText
            listener = AlertDialogCustom2.OnButtonClickListener { _, _ ->
                continuation.resume(DialogResult.Ok)
            }
        }

        val alert = AlertDialogHelper.createOneButtonDialog(
            context, title, message,
            okButtonInfo, showDivider
        )
        // The button listener is the only place this dialog resumes the caller; no cancel listener
        // is set.
        alert.show()
    }
}
