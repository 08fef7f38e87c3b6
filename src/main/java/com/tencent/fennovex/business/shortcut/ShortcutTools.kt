/*
 * Asks the launcher to pin a shortcut, then tells the user in a one-button dialog whether the
 * shortcut ended up pinned. pinShortcut builds the shortcut and a broadcast callback, then calls
 * scheduleCheck. scheduleCheck stores the id in shared state and posts the single lazily created
 * ShortcutCheckTask on the main thread, and the receiver can call it again to reschedule. The task
 * waits for a usable top activity, looks up the stored id among pinned shortcuts, and shows the
 * success or fail dialog. Both dialogs log browse and click events through the reporter that
 * pinShortcut creates.
 */
package com.tencent.fennovex.business.shortcut

import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.lifecycle2.ActivityTracker2
import app.res.ids.StringResources
import app.system.MainThreadExecutor
import app.system.StringFormatter
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.widget.IWidgetService
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import com.tencent.fennovex.widgetframework_impl.base.UnBusinessEnhanceActivity
import router2.ServiceLocator

object ShortcutTools {

    /**
     * These must equal the values in ShortcutPinedReceiver, which matches the callback broadcast
     * by this action and reads these extras.
     */
    private const val ACTION_SHORTCUT_PINNED_SUCCESS =
        "com.tencent.fennovex.action.shortcut.pinned"
    private const val EXTRA_SHORTCUT_ID = "com.tencent.fennovex.shortcut.extra.id"
    private const val EXTRA_LABEL = "com.tencent.fennovex.shortcut.extra.label"

    /**
     * The id that ShortcutCheckTask looks up. Each scheduleCheck call overwrites it, so only the
     * latest request is checked.
     */
    private var shortcutId: String? = null

    /**
     * pinShortcut creates a new reporter on each call. Until the first call it is null, and the
     * popups log nothing.
     */
    private var reporter: LctMTAReporter? = null

    /**
     * A single shared instance lets MainThreadExecutor.cancel remove a pending run before it is
     * posted again.
     */
    private val checkTask by lazy { ShortcutCheckTask() }

    // Retries until a resumed activity is on top, then shows whether the shortcut was pinned
    private class ShortcutCheckTask : Runnable {

        /**
         * The retry interval, set by scheduleCheck to the same value as the first delay.
         */
        private var delay = 0L

        fun setDelay(delay: Long) {
            this.delay = delay
        }

        override fun run() {
            val activity = ActivityTracker2.instance.topActivity
            // No activity is tracked yet, so poll again after the same delay.
            if (activity == null) {
                MainThreadExecutor.postDelayed(this, delay)
                return
            }
            // Any activity that is not an UnBusinessEnhanceActivity is accepted at once. An
            // UnBusinessEnhanceActivity must report isPaused false; otherwise the check retries,
            // for example every 200 ms after a receiver call.
            if (activity !is UnBusinessEnhanceActivity || !activity.isPaused) {
                // Removes any copy of this task still queued, so no further dialog follows from
                // this task.
                MainThreadExecutor.cancel(this)
                // A null result means no pinned shortcut has the stored id.
                if (queryShortcut(activity, shortcutId) == null) {
                    showFailPopup()
                } else {
                    showSuccessPopup()
                }
            } else {
                MainThreadExecutor.postDelayed(this, delay)
            }
        }

    }

    /**
     * Scans pinned shortcuts only and returns the first whose id equals shortcutId. It returns
     * null when none match, which includes every case where shortcutId is null.
     */
    private fun queryShortcut(context: Context, shortcutId: String?): ShortcutInfoCompat? {
        var shortcutInfo: ShortcutInfoCompat? = null
        for (si in ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (si.id == shortcutId) {
                shortcutInfo = si
                break
            }
        }
        return shortcutInfo
    }

    private fun showFailPopup() {
        // With no tracked activity, it shows no dialog and reports nothing.
        val topActivity = ActivityTracker2.instance.topActivity ?: return
        val button = AlertDialogCustom2.ButtonInfo().apply {
            text = topActivity.getString(StringResources.shortcut_fail_button)
            listener = AlertDialogCustom2.OnButtonClickListener { dialog, v ->
                onFailPopupConfirm(topActivity, dialog, v)
            }
        }
        AlertDialogHelper.createDefaultOneButtonDialog(topActivity,
            topActivity.getString(StringResources.shortcut_fail_title),
            topActivity.getString(StringResources.shortcut_fail_message),
            button).setMessageGravity(Gravity.CENTER).show()
        reporter?.browse("app_native.desktop_result_popup.fail_popup")
    }

    /**
     * Logs the click, then hands the dialog's activity to StringFormatter.openDesktop.
     */
    private fun onFailPopupConfirm(context: Context, dlg: Dialog, v: View) {
        reporter?.click("app_native.desktop_result_popup.fail_popup")
        StringFormatter.openDesktop(context)
    }

    private fun onSuccessPopupConfirm(dlg: Dialog, v: View) {
        reporter?.click("app_native.desktop_result_popup.success_popup")
    }

    private fun showSuccessPopup() {
        val topActivity = ActivityTracker2.instance.topActivity ?: return
        val button = AlertDialogCustom2.ButtonInfo().apply {
            text = topActivity.getString(StringResources.shortcut_success_button)
            // Closes the dialog on tap; the fail button sets no such flag.
            dismissOnClick = true
            listener = AlertDialogCustom2.OnButtonClickListener { dialog, v ->
                onSuccessPopupConfirm(dialog, v)
            }
        }
        AlertDialogHelper.createDefaultOneButtonDialog(topActivity,
            topActivity.getString(StringResources.shortcut_success_title),
            topActivity.getString(StringResources.shortcut_success_message),
            button).setMessageGravity(Gravity.CENTER).show()
        reporter?.browse("app_native.desktop_result_popup.success_popup")
    }

    fun pinShortcut(
        context: Context,
        id: String,
        openIntent: Intent,
        label: String,
        icon: IconCompat?,
    ) {
        val pageId = ServiceLocator.get(IWidgetService::class.java).getCurrentPageScheme()
        val pageCode = ServiceLocator.get(IUrlService::class.java).getReportPath(pageId) ?: "lct://share_code"
        reporter = LctMTAReporter(pageCode)
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            val existedShortcut = queryShortcut(context, id)
            // Only a shortcut that is not already pinned goes through a pin request. An existing
            // one is re-enabled, updated, and reported as a success at once without a check.
            if (existedShortcut == null) {
                // let here only scopes the builder; the icon is added only when one is given.
                val shortcutInfo = let {
                    val builder = ShortcutInfoCompat.Builder(context, id)
                        .setIntent(openIntent)
                        .setShortLabel(label)
                    if (icon != null) {
                        builder.setIcon(icon)
                    }
                    builder.build()
                }
                // Adds the action and extras that ShortcutPinedReceiver matches. The launcher
                // sends this intent only when pinning succeeds.
                val shortcutIntent = ShortcutManagerCompat.createShortcutResultIntent(context, shortcutInfo)
                    .setAction(ACTION_SHORTCUT_PINNED_SUCCESS)
                    .putExtra(EXTRA_SHORTCUT_ID, id)
                    .putExtra(EXTRA_LABEL, label)
                // Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras
                // of the pending intent, and FLAG_ONE_SHOT lets it be sent once.
                val shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, shortcutIntent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, shortcutCallbackIntent.intentSender)
                // A fallback check after 1000 ms in case no broadcast arrives; a broadcast
                // reschedules it at 200 ms.
                scheduleCheck(id, 1000)
            } else {
                val shortcuts = listOf(existedShortcut)
                ShortcutManagerCompat.enableShortcuts(context, shortcuts)
                ShortcutManagerCompat.updateShortcuts(context, shortcuts)
                showSuccessPopup()
            }
        } else {
            showFailPopup()
        }
    }

    /**
     * Replaces any pending check by cancelling the shared task before posting it again. The new
     * delay also becomes its retry interval.
     */
    fun scheduleCheck(id: String, delay: Long) {
        this.shortcutId = id
        MainThreadExecutor.cancel(checkTask)
        checkTask.setDelay(delay)
        MainThreadExecutor.postDelayed(checkTask, delay)
    }

}
