/*
 * Runs a two-step password setup. An entry fragment hands the typed value to a confirmation
 * fragment. When the confirmation matches, the confirmation fragment's encPwd is sent back through
 * a ResultReceiver with code 0 under "safe_password". A mismatch restarts the entry step. The
 * receiver comes from the launching intent's "callback" extra and is saved and restored under the
 * same key, so it survives recreation. The back press and the toolbar both ask for confirmation
 * before leaving, and confirming sends code 1000 and finishes.
 */
package com.tencent.fennovex.safecenter.ui

import android.app.Dialog
import android.os.Bundle
import android.os.ResultReceiver
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.BaseActivity
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import callback.PasswordConfirmFragment
import callback.PasswordFragment
import callback.ShareCallback
import res.AnimRes
import res.IdRes
import res.LayoutIds
import page.state.WebPageState

@Route(path = "/safecenter/activity/password_guide")
class PwdActivity : BaseActivity() {
    /**
     * Null when no "callback" was supplied; results are then dropped, but the activity still
     * finishes.
     */
    var receiver: ResultReceiver? = null

    /**
     * fromRight selects enterBack for a retry after a mismatch, and enterForward for the first
     * display.
     */
    fun switchToInputStep(fromRight: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                if (fromRight) AnimRes.enterBack else AnimRes.enterForward, 0, 0, 0
            )
            // A fresh fragment replaces whatever the container holds, so any earlier entry is
            // discarded.
            replace(IdRes.container, PasswordFragment().apply {
                setListener(object : ShareCallback {
                    override fun onResult(pwd: String) {
                        showConfirmStep(pwd)
                    }
                })

            })
            commit()
        }
    }


    // Returns the password only when the confirmation matches the first entry
    private class VerifyCallback(
        private val password: String,
        private val fragment: PasswordConfirmFragment,
        private val activity: PwdActivity,
    ) : ShareCallback {
        /**
         * The parameter is compared directly with the first entry: "1234" against "1234" returns a
         * result, while "1234" against "1243" goes back to entry.
         */
        override fun onResult(hash: String) {
            if (password == hash) {
                val bundle = Bundle()
                // The value sent is the fragment's encPwd, not the string compared above.
                bundle.putString("safe_password", fragment.encPwd)
                activity.apply {
                    receiver?.let { it.send(0, bundle) }
                    finish()
                }
            } else {
                activity.switchToInputStep(true)
            }
        }
    }

    private fun showConfirmStep(password: String) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                AnimRes.enterForward, 0, 0, 0
            )
            replace(IdRes.container,
                PasswordConfirmFragment().apply {
                    configure(password, VerifyCallback(password, this, this@PwdActivity))
                }
            )
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPwd)

        // Saved state takes priority. The intent extras are consulted only on a fresh start.
        savedInstanceState?.let {
            receiver = it.getParcelable("callback")
        } ?: kotlin.run {
            intent?.extras?.let {
                receiver = it.getParcelable("callback")
            }
        }
        // This also runs on recreation and replaces any fragment the manager restored, so the flow
        // restarts at the entry step.
        switchToInputStep(false)

        val toolbar = findViewById<ExtToolbar>(IdRes.toolbar)
        val web = WebPageState()
        web.isFloating.value = shouldApplyEdgeToEdge()
        web.canGoForward.value = false
        toolbar.bindState(this, web)
        // The toolbar's click opens the exit confirmation instead of finishing the activity.
        toolbar.setFinishOnClick(false) {
            showExitDialog()
        }
    }

    /**
     * super is not called, so back never closes the page without confirmation.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        val btnLeft = with(AlertDialogCustom2.ButtonInfo()) {
            text = "取消"
            listener = AlertDialogCustom2.OnButtonClickListener(this@PwdActivity::onCancelExit)
            this
        }
        val btnRight = with(AlertDialogCustom2.ButtonInfo()) {
            text = "确定"
            listener = AlertDialogCustom2.OnButtonClickListener(this@PwdActivity::onConfirmExit)
            this
        }
        AlertDialogHelper.createDefaultTwoButtonDialog(
            this,
            "",
            "确认退出密码设置？",
            btnLeft,
            btnRight
        ).setMessageGravity(Gravity.CENTER).show()
    }

    private fun onCancelExit(dialog: Dialog, view: View) {

    }

    private fun onConfirmExit(dialog: Dialog, view: View) {
        // 1000 tells the caller that password setup was abandoned
        receiver?.let {
            it.send(1000, null)
        }
        finish()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onCreate already read this key from the same bundle; this reads it again.
        receiver = savedInstanceState.getParcelable("callback")
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is saved when there is no receiver, and a restore then leaves it null.
        receiver?.let {
            outState.putParcelable("callback", it)
        }
        super.onSaveInstanceState(outState)
    }
}
