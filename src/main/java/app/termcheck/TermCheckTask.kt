/*
 * Makes start wait until the user accepts the terms. When the terms are unconfirmed, start shows
 * the term dialog and, on the main thread, runs a nested Looper.loop so events keep flowing while
 * it waits. Accepting marks the terms confirmed, dismisses the dialog and posts to handler, whose
 * exception is caught in start to end the loop. Declining shows the exit prompt and keeps waiting.
 */
package app.termcheck

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.task.TermCheck
import app.system.ResultCallback as DialogCallback
import download2.ExitHandler
import system.term.SystemTermManager

class TermCheckTask(private val activity: Activity) : TermCheck {

    val handler: LooperHandler = LooperHandler(Looper.getMainLooper())

    var looping = false
        private set

    private val dismissCallback: DialogCallback<Dialog> = object : DialogCallback<Dialog> {
        override fun onResult(success: Boolean, code: Int, msg: String?, dialog: Dialog?) {
            if (success) {
                SystemTermManager.setTermConfirmed(true)
                dialog?.dismiss()
                if (looping) {
                    val msg = handler.obtainMessage()
                    handler.sendMessage(msg)
                }
            } else {
                showExitPrompt()
            }
        }
    }

    override fun start() {
        Log.i("Morgan", "TermCheckTask started")
        val termManager = SystemTermManager
        if (!termManager.isTermConfirmed()) {
            termManager.showTermDialog(activity, dismissCallback)
            // Only the main thread nests the loop; on any other thread, start returns right after
            // showing the dialog.
            looping = Looper.myLooper() == Looper.getMainLooper()
            if (looping) {
                try {
                    Looper.loop()
                } catch (ignored: Exception) {

                }
                // Reset so a later callback does not post another loop-breaking message.
                looping = false
            }
        }
    }

    override fun isTermConfirmed(): Boolean {
        return SystemTermManager.isTermConfirmed()
    }

    private fun showExitPrompt() {
        ExitHandler.instance.showExitPrompt(activity)
    }

    class LooperHandler(looper: Looper) : Handler(looper) {

        // Throwing unwinds the nested Looper.loop() started in start()
        override fun handleMessage(msg: Message) {
            throw RuntimeException()
        }
    }
}
