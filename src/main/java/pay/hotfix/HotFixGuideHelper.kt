/*
 * Shows a one-button dialog that cannot be cancelled. Its title, text and button label come from a
 * HotFixGuideMessage stored as JSON in the key-value store. showGuide loads that config, takes the
 * top activity from ActivityTracker2 and builds the dialog on that activity's UI thread. The
 * confirm button runs a MainThreadTask.
 */
package pay.hotfix

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import app.safemode.MainThreadTask
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.system.hotfix.HotFixGuideMessage
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import storage.ResultFactory

object HotFixGuideHelper {
    private fun showGuideDialog(activity: Activity, config: HotFixGuideMessage) {

        val title = config.title
        val message = config.content
        val okButtonInfo = AlertDialogCustom2.ButtonInfo().apply {
            text = config.confirmText
            listener = AlertDialogCustom2.OnButtonClickListener { dlg, v -> onGuideConfirmed(dlg, v) }
        }
        val dialog = AlertDialogHelper.createDefaultOneButtonDialog(
            activity,
            title,
            message,
            okButtonInfo
        )
        // With cancelable off, back presses do not dismiss the dialog, so confirm is the way
        // forward.
        dialog.setCancelable(false)
        dialog.setMessageGravity(Gravity.CENTER)
        dialog.show()
    }

    private fun onGuideConfirmed(dlg: Dialog, v: View) {
        MainThreadTask().execute()
    }

    /**
     * A missing key or a logged parse failure both fall back to a default-constructed
     * HotFixGuideMessage, so callers never get null.
     */
    fun getGuideMessage() = run {
        val json = ResultFactory.FACTORY.mmkvStore().getString2("HotFixGuideMessage", null)
        if (json != null) {
            runCatching { GsonHelper.fromJson(json, HotFixGuideMessage::class.java) }
                .onFailure {
                    Logger3.e("HotFix> getPatchGuideMessage: $it")
                }.getOrNull()
        } else {
            null
        }
    } ?: HotFixGuideMessage()

    fun showGuide() {
        val config = getGuideMessage()
        val activity = ActivityTracker2.getInstance().topActivity
        // With no tracked activity, nothing is shown and the loaded config is discarded.
        if (activity != null) {
            activity.runOnUiThread {
                showGuideDialog(activity, config)
            }
        }
    }

}
