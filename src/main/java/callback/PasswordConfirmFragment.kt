/*
 * Second step of password entry: it accepts a password only when its hash equals the hash passed
 * to configure. PwdInitor is built over the inflated password, keyboard and title views plus the
 * user id from KCookieHelper. Its listener enables confirm at exactly six digits and stores the
 * hash and encrypted value on submit. Confirm then either shows an input error or reports the hash
 * to the ShareCallback. configure must run before confirm is tapped, or every attempt fails.
 */
package callback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.res.IdRes
import app.res.LayoutIds
import app.res.StringIds
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.safecenter.PwdInitor
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView

class PasswordConfirmFragment : Fragment() {
    private var listener: ShareCallback? = null
    var encPwd: String? = null
        private set
    private var pwdHash: String? = null
    /**
     * Hash from the first entry; while it is unset, the check in onConfirmClick always fails.
     */
    private var firstPwdHash: String? = null
    private lateinit var mPwdInitor: PwdInitor
    private lateinit var pwdPanel: ViewGroup
    private fun showPwdPanel(view: View) {
        pwdPanel.visibility = View.VISIBLE
    }

    fun configure(firstPwdHash: String, listener: ShareCallback) {
        this.firstPwdHash = firstPwdHash
        this.listener = listener
    }

    private fun onConfirmClick(view: View) {
        // pwdHash stays null until onSubmit fires, so confirming before a submit shows the error
        // instead of reporting.
        if (pwdHash == null || firstPwdHash != pwdHash) {
            mPwdInitor.showError(getString(StringIds.errorInput))
        } else {
            listener?.onResult(pwdHash.toString())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.passwordFragment, container, false)
        val backView = view.findViewById<View>(IdRes.backButton)
        backView.visibility = View.INVISIBLE
        pwdPanel = view.findViewById(IdRes.pwdPanel)
        val passwordView = view.findViewById<TenpayPasswordView>(IdRes.passwordView)
        val keyboardView = view.findViewById<TenpayKeyboardView>(IdRes.keyboardView)
        val titleView = view.findViewById<TextView>(IdRes.titleView)
        val wtfCookie = KCookieHelper.cookieInfo.getUserId()
        mPwdInitor = PwdInitor(
            requireContext(),
            passwordView,
            keyboardView,
            wtfCookie,
            titleView,
            ""
        )
        // Reopens the input panel after it was hidden on reaching six digits.
        passwordView.setOnClickListener { v -> showPwdPanel(v) }
        titleView.setText(StringIds.titleConfirm)
        val confirmButton = view.findViewById<View>(IdRes.confirmButton)
        confirmButton.isEnabled = false
        confirmButton.setOnClickListener { v -> onConfirmClick(v) }
        val listener = object : PwdInitor.PasswordListener {
            override fun onKeyInput(length: Int) {
                // Length 5 leaves confirm disabled; length 6 enables it and hides the panel;
                // deleting back to 5 disables it again.
                confirmButton.isEnabled = length == 6
                if (length == 6) {
                    pwdPanel.visibility = View.INVISIBLE
                }
            }

            override fun onSubmit(hashPwd: String, encPwd: String) {
                pwdHash = hashPwd
                this@PasswordConfirmFragment.encPwd = encPwd
            }
        }
        mPwdInitor.setupViews(listener)
        return view
    }
}
