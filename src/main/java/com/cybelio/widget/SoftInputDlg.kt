/*
 * Shows a bottom-anchored PIN dialog that checks each full entry with a suspend strategy and
 * reports one outcome through an InputCallback. Characters typed into the InputLayout are mirrored
 * into the PswInputView. When the entry reaches the set length, the strategy runs on
 * strategyContext inside a coroutine from ScopeProvider, and its result code picks submit, cancel,
 * or a shaken red error tip that a delayed post later restores. The completed flag is shared by
 * the close button and the strategy path, so the listener hears at most one outcome. awaitInput
 * lets a caller suspend until the dialog resolves.
 */
package com.cybelio.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cybelio.view.InputLayout
import com.cybelio.view.PswInputView
import dialog.BaseDialog
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import coroutine.AppCoroutineScope as ScopeProvider
import res.R
import util.ScreenUtils
import input.InputChangeListener
import callback.InputCallback

class SoftInputDlg(
    context: Context,
    private val title: String,
    private val subText: String,
    private val pwdLength: Int,
    private val strategy: suspend (String) -> Triple<Int, String, Pair<Int, String>>,
    private val strategyContext: CoroutineContext,
    val listener: InputCallback
) : BaseDialog(context, R.style.SoftInputDialog) {

    private val subTextView: TextView by lazy { findViewById(R.id.tvSubText) }

    /**
     * Set once the listener has been told the outcome, so it is told only once.
     */
    private var completed = false

    /**
     * Edits the window's existing attributes in place and returns them, pinning the dialog to the
     * bottom edge at full screen width.
     */
    override fun createLayoutParams(window: Window): WindowManager.LayoutParams {
        return window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = ScreenUtils.getScreenWidth(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_soft_input)
        initUI()
    }

    private fun initUI() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tvTitle).text = title
        findSubTextView().text = subText

        val pswInputView = findViewById<PswInputView>(R.id.pswInput).apply {
            setPwdLength(pwdLength)
        }

        findViewById<InputLayout>(R.id.inputLayout).apply {
            setMode(1)
            setOnInputChangeListener(object : InputChangeListener {
                override fun onInputChange(pwd: String) {
                    pswInputView.setPwd(pwd)
                    // The check is exact equality, so with pwdLength 2 the strategy runs when the
                    // second character arrives. Deleting back to one character and retyping
                    // launches a new, separate call.
                    if (pwd.length == pswInputView.getPwdLength()) {
                        val errorTip: (String) -> Unit = {
                            subTextView.setTextColor(Color.RED)
                            subTextView.text = it
                            subTextView.startAnimation(
                                AnimationUtils.loadAnimation(
                                    context,
                                    R.anim.shake
                                )
                            )
                            handler.postDelayed({
                                // After PswInputView.errorDelay(), this clears the input error and
                                // turns the sub text back to gray with the original subText. The
                                // dialog is passed explicitly because this runs inside the apply
                                // block.
                                resetTip(this@apply, this@SoftInputDlg)
                            }, PswInputView.errorDelay())
                        }

                        // The coroutine comes from a shared scope, not from the dialog. The
                        // strategy runs on strategyContext, and its result is handled back on the
                        // scope's own context.
                        ScopeProvider.scope().launch {
                            val (code, description, otherResult) = withContext(strategyContext) {
                                strategy.invoke(pwd)
                            }

                            // Drops a late result once the close button or an earlier call has
                            // finished. Retyping can start a second strategy call while the first
                            // one is still pending.
                            if (completed) return@launch

                            // 0: accepted, -1: cancelled, anything else: error message in description
                            when (code) {
                                // The dialog is dismissed before the listener is notified, in both
                                // the accept and cancel branches.
                                0 -> {
                                    completed = true
                                    dismiss()
                                    listener.onSubmit(pwd, otherResult!!)
                                }

                                -1 -> {
                                    completed = true
                                    dismiss()
                                    listener.onCancel()
                                }

                                else -> {
                                    // Any code other than 0 or -1 leaves completed false, so the
                                    // user can enter another attempt.
                                    errorTip.invoke(description)
                                    pswInputView.setError(description)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * This uses the same guard as the strategy path, so a close after an accepted entry is
     * ignored.
     */
    private fun onCancelClick(view: View) {
        if (completed) return
        completed = true
        this.dismiss()
        listener.onCancel()
    }

    private fun resetTip(inputLayout: InputLayout, dlg: SoftInputDlg) {
        inputLayout.clearError()
        dlg.findSubTextView().setTextColor(Color.GRAY)
        dlg.findSubTextView().text = dlg.subText
    }

    private fun findSubTextView() = subTextView

    companion object {

        /**
         * This bridges the callback to a suspended caller. Resuming a suspendCoroutine
         * continuation twice throws IllegalStateException, so the completed flag is what keeps
         * this to a single resume.
         */
        private class PasswordCallback(
            private val continuation: Continuation<InputResult>
        ) : InputCallback {

            override fun onSubmit(pwd: String, result: Pair<Int, String>) {
                continuation.resume(InputResult.Submitted(
                    pwd,
                    result,
                ))
            }

            override fun onCancel() {
                continuation.resume(InputResult.Cancelled)
            }
        }

        suspend fun awaitInput(
            context: Context, title: String, subText: String,
            strategy: suspend (String) -> Triple<Int, String, Pair<Int, String>>,
            strategyContext: CoroutineContext
        ): InputResult {
            // The dialog is shown from inside the suspend block, so the caller stays suspended
            // until the user submits or cancels. The PIN length is fixed at 2 here.
            return suspendCoroutine { continuation ->
                SoftInputDlg(
                    context, title, subText,
                    2,
                    strategy,
                    strategyContext,
                    PasswordCallback(continuation)
                ).show()
            }
        }
    }
}
