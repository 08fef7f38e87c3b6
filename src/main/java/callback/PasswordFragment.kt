/*
 * First step of password entry: it uses the same layout as the confirm screen but hides the back
 * and confirm buttons, so only PwdInitor's onSubmit callback ends the step. The submitted hash
 * goes straight to the ShareCallback. setListener must be called before the user submits, because
 * with no listener the null-safe call drops the hash.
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

class PasswordFragment : Fragment() {
    private lateinit var initor: PwdInitor
    private var listener: ShareCallback? = null

    fun setListener(listener: ShareCallback) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.passwordFragment, container, false)
        view.findViewById<View>(IdRes.backButton).visibility = View.INVISIBLE
        view.findViewById<View>(IdRes.confirmButton).visibility = View.INVISIBLE
        val passwordView = view.findViewById<TenpayPasswordView>(IdRes.passwordView)
        val keyboardView = view.findViewById<TenpayKeyboardView>(IdRes.keyboardView)
        val titleView = view.findViewById<TextView>(IdRes.titleView)
        titleView.setText(StringIds.titleFirst)

        val wtfCookie = KCookieHelper.cookieInfo.getUserId()
        initor = PwdInitor(
            requireContext(),
            passwordView,
            keyboardView,
            wtfCookie,
            titleView,
            ""
        )
        val listener = object : PwdInitor.PasswordListener {
            // Key count is ignored here, since no button state depends on it.
            override fun onKeyInput(length: Int) {}
            override fun onSubmit(hashPwd: String, encPwd: String) {
                // Only the hash is forwarded; the encrypted value is dropped, unlike the confirm
                // screen, which keeps it in encPwd.
                this@PasswordFragment.listener?.onResult(hashPwd)
            }
        }
        initor.setupViews(listener)
        return view
    }
}
