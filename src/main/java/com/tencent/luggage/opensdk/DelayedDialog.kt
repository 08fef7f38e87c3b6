/*
 * Builds and shows a Dialog only after a 500 ms delay on the main looper. A dismiss or cancel
 * before then means it never appears. scheduleShow posts the delayed build. dismiss sets the flag,
 * drops pending posts and closes any dialog already shown.
 */
package com.tencent.luggage.opensdk

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper

import com.tencent.luggage.wxa.util.SafeHandler

internal class DelayedDialog(private val factory: () -> Any?) : DialogInterface {
    private val handler = SafeHandler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    private var dismissed = false

    fun scheduleShow() {
        handler.postDelayed({ showIfNotDismissed(this) }, 500L)
    }

    private companion object {
        fun showIfNotDismissed(dd: DelayedDialog) {
            if (dd.dismissed.not()) {
                dd.dialog = (dd.factory() as Dialog).apply { show() }
            }
        }
    }

    override fun cancel() {
        dialog?.cancel()
        dismiss()
    }

    override fun dismiss() {
        // The flag also stops a show whose post was not removed in time.
        dismissed = true
        handler.removeCallbacksAndMessages(null)
        try {
            dialog?.dismiss()
        } catch (t: Throwable) {
        }
    }
}
