/*
 * Shows an upgrade prompt at the bottom of the screen, spanning its width, built from the JSON
 * reminder held in AppInfo, and reports the user's choice over a channel. onCreate inflates the
 * layout and then binds the views, which decodes update_remind_data into title, subtitle, summary
 * and content text. Button taps go to an UpgradeListener. The listener that showAppUpgradeGuider
 * supplies turns each tap into an Ok or Cancel sent on the returned channel. Cancel dismisses the
 * dialog before reporting, while update reports without dismissing.
 */
package com.tencent.fennovex.upgrader.dlg

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.tencent.fennovex.R
import com.tencent.fennovex.upgrader.UpgradeUtils
import com.tencent.fennovex.upgrader.bean.AppInfo
import com.tencent.fennovex.upgrader.bean.UpdateRemindData
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import app.dialog.DialogResult
import jk.UpgradeListener
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.device2.NavBarState
import coroutine.AppCoroutineScope

class AppUpgradeDialog : BaseDialog {
    private val appInfo: AppInfo
    private val listener: UpgradeListener

    constructor(
        context: Context,
        appInfo: AppInfo,
        listener: UpgradeListener,
    ) : super(context, R.style.app_upgrade_dialog) {
        this.appInfo = appInfo
        this.listener = listener
    }

    /**
     * Decodes the reminder JSON again and joins the content paragraphs with a blank line between
     * them, e.g. ["A","B","C"] becomes "A\n\nB\n\nC"; an empty list returns "" before content[0]
     * is read.
     */
    private fun buildContentText(): String {
        val remindData =
            UpgradeUtils.getJson().decodeFromString(
                UpdateRemindData.serializer(),
                appInfo.version_update_remind.update_remind_data
            )
        if (remindData.content.isEmpty()) {
            return ""
        }

        return StringBuffer().apply {
            append(remindData.content[0])
            for (i in 1 until remindData.content.size) {
                append("\n\n")
                append(remindData.content[i])
            }
        }.toString()
    }

    private fun bindViews() {
        val remindData =
            UpgradeUtils.getJson().decodeFromString(
                UpdateRemindData.serializer(),
                appInfo.version_update_remind.update_remind_data
            )
        this.findViewById<TextView>(R.id.tv_title).apply {
            text = remindData.title
        }
        this.findViewById<TextView>(R.id.tv_sub_title).apply {
            text = remindData.subTitle
        }
        this.findViewById<TextView>(R.id.tv_content_summary).apply {
            text = remindData.contentSummary
        }
        this.findViewById<TextView>(R.id.tv_content).apply {
            text = buildContentText()
            // LinkMovementMethod makes link spans in this text respond to taps and lets the text
            // scroll.
            movementMethod = LinkMovementMethod.getInstance()
        }
        this.findViewById<TextView>(R.id.tv_cancel).apply {
            text = "暂不更新"
            setOnClickListener {
                onCancelClick(it)
            }
        }
        this.findViewById<TextView>(R.id.tv_update).apply {
            text = "立即更新"
            setOnClickListener {
                onUpdateClick(it)
            }
        }
    }

    /**
     * Dismisses first, so the dialog is already gone when the Cancel result is reported.
     */
    private fun onCancelClick(v: View) {
        dismiss()
        listener.cancel()
    }

    /**
     * Only notifies, and the dialog stays open, so each further tap sends another Ok.
     */
    private fun onUpdateClick(v: View) {
        listener.ok()
    }

    /**
     * Changes the window's own attributes object and returns it, anchoring the dialog to the
     * bottom at full screen width.
     */
    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = NavBarState.helper.getScreenWidth(context)
        return wlp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindViews, whose findViewById lookups search it.
        setContentView(R.layout.dialog_app_upgrade)

        bindViews()
    }

    companion object {
        suspend fun showAppUpgradeGuider(context: Context, info: AppInfo): Channel<DialogResult> {
            // Capacity 0 makes a rendezvous channel, so each send suspends until the caller
            // receives it.
            val channel = Channel<DialogResult>(0)

            fun resultSet(v: Boolean) {
                val r = if (v) {
                    DialogResult.Ok
                } else {
                    DialogResult.Cancel
                }

                // Listener callbacks are not suspending, so the suspending send runs in a
                // coroutine on the app scope and does not block the click handler.
                AppCoroutineScope.scope.launch {
                    channel.send(r)
                }
            }

            val dlg = AppUpgradeDialog(
                context,
                info,
                listener = object : UpgradeListener {
                    override fun ok() {
                        resultSet(true)
                    }

                    override fun cancel() {
                        resultSet(false)
                    }
                }
            )

            // Returns as soon as the dialog is shown; results arrive later, one for each button
            // tap.
            dlg.show()
            return channel
        }
    }
}
