/*
 * Abstract activity with two user-facing helpers. One shows a one-button tip dialog built by
 * AlertDialogHelper. The other shows a short toast, then one second later posts a TipEvent on the
 * EventBus and finishes the activity.
 */
package com.tencent.fennovex

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import org.greenrobot.eventbus.EventBus as EventDispatcher
import events.TipEvent

abstract class BaseDevActivity : BaseActivity() {

    companion object

    /**
     * The title defaults to 提示 and the single button reads 确定; its click is routed to
     * onDialogClick.
     */
    fun showTipDialog(message: String, title: String = "提示") {
        val btnInfo = AlertDialogCustom2.ButtonInfo()
        btnInfo.text = "确定"
        btnInfo.listener = AlertDialogCustom2.OnButtonClickListener { dialog, view -> onDialogClick(dialog, view) }
        val dialog =
            AlertDialogHelper.createDefaultOneButtonDialog(this,
                title,
                message, btnInfo)
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun tipKill(tip: String) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
        val activity = this@BaseDevActivity
        // The Handler is bound to the main looper, so postTipAndFinish runs on the UI thread 1000
        // ms after the toast, whichever thread called tipKill.
        Handler(Looper.getMainLooper()).postDelayed({
            postTipAndFinish(tip, activity)
        }, 1000)
    }

    private fun postTipAndFinish(tip: String, activity: BaseDevActivity) {
        // The TipEvent is posted before finish() is called on the captured activity.
        EventDispatcher.getDefault().post(TipEvent(tip))
        activity.finish()
    }

    private fun onDialogClick(dialog: Dialog, view: View?) {

    }
}
