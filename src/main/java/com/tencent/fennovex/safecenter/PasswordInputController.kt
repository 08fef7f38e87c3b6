/*
 * Connects a password entry view and its keyboard so that each typed digit, and then on completion
 * a hash value and an encrypt-data value from the view, reach a listener the caller supplies. init
 * must run before any input, because the input callbacks read the lateinit listener. Server
 * replies are judged by retcode. A failure shakes the optional status text, then two seconds later
 * clears the entry and resets the colours and text. commitAuthen sends the password and an
 * authentication session through RequestBuilder's put call, and the result goes to the given
 * HttpCallback.
 */
package com.tencent.fennovex.safecenter

import app.display.ViewDetacher
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.config2.ServerUrls
import account.LoginInfoHolder
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.widgetframework_impl.KToast
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView
import http.HttpCallback
import log.Logger
import net.rentarex.RequestBuilder
import org.json.JSONObject
import util2.ActivityUtil

class PasswordInputController(
    private val context: Context,
    private val pwdView: TenpayPasswordView,
    private val keyView: TenpayKeyboardView,
    private val salt: String,
    private val textView: TextView?,
) {
    interface PasswordListener {
        fun onDigitInput(digit: Int)
        fun onDone2(passwordHash: String, encryptedPassword: String)
    }

    interface OnFinishCallback {
        fun onFinished()
    }

    companion object Companion {}

    /**
     * Only init sets this. Input that arrives before init would read it uninitialized and throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: PasswordListener

    init {
        ViewDetacher.detach(pwdView)
    }

    private val passwordListener = object : TenpayPasswordView.OnInputListener {
        override fun onInput(digit: Int) {
            listener.onDigitInput(digit)
        }

        override fun onDone() {
            // Kotlin evaluates arguments left to right, so passwordHash runs before
            // passwordEncrypt.
            listener.onDone2(passwordHash(), passwordEncrypt())
        }
    }

    private fun passwordEncrypt(): String {
        Logger.log("passwordEncrypt begin")
        // The time is whole seconds since the epoch. It is passed with salt and the nonce, so the
        // input to the encrypt call changes with time and nonce.
        val time = System.currentTimeMillis() / 1000
        val nonce = ActivityUtil.encryptionParam(3)
        val encrypted = pwdView.getPasswordEncryptData(time, salt, nonce)
        Logger.log("passwordEncrypt end")
        return encrypted
    }

    private fun passwordHash(): String {
        Logger.log("passwordHash begin")
        val hash = pwdView.getPasswordHashData("PASSWORD_HASH_SALT")
        Logger.log("passwordHash end")
        return hash
    }

    fun checkRetCode(json: JSONObject): Int {
        // A missing retcode defaults to -1, so an absent field counts as a failure and shows an
        // error.
        val retcode = json.optInt("retcode", -1)
        val retmsg = json.optString("retmsg")
        // An empty or missing retmsg falls back to a fixed generic message.
        val msg = if (TextUtils.isEmpty(retmsg)) "系统错误" else retmsg
        if (retcode != 0) {
            showError(msg)
        }
        return retcode
    }

    //commit authen
    fun commitAuthen(
        authen_session: Map<String, Any>,
        safe_password: String,
        icr: HttpCallback,
    ) {
        // safe_password is nested under authen_param.user_pwd_authen_param, beside authen_session,
        // and the response is handed to icr.
        RequestBuilder.create()
            .serverUrl(ServerUrls.getServerUrl())
            .account(LoginInfoHolder.getLoginInfo().getAccount())
            .toast(KToast(context))
            .loading(KLoading(context))
            .reportAs(KModule.securityCenter, "commitReq")
            .retCodes(listOf("1613590514", "1613590513"))
            .put("/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit", hashMapOf(
                "authen_session" to authen_session,
                "authen_param" to hashMapOf("user_pwd_authen_param" to
                        hashMapOf(
                            "safe_password" to safe_password
                        ))), icr
            )
    }

    /**
     * afterTxt replaces the error text once the delay ends, and it is empty by default. The
     * callback fires only after that reset.
     */
    fun showError(error: String, afterTxt: String = "", callback: OnFinishCallback? = null) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        textView?.apply {
            text = error
            setTextColor(Color.rgb(237, 84, 84))
            startAnimation(animation)
        }
        // This runs 2000 ms later on pwdView's queue. It empties the input twice, once through
        // clear() and once through clearInput, and returns the colours to black.
        pwdView.postDelayed({
            clear()
            pwdView.setPasswordColor(Color.BLACK)
            pwdView.clearInput()
            textView?.apply {
                setTextColor(Color.BLACK)
                text = afterTxt
            }
            callback?.onFinished()
        }, 2000)
    }

    /**
     * This must be called before any input. It registers the listener and attaches the keyboard to
     * the view. It then scales sizes by screen density, so at density 3 the dot radius is 15px and
     * the key gap 24px.
     */
    fun init(l: PasswordListener) {
        this.listener = l
        pwdView.setOnInputListener(passwordListener)
        keyView.attachPasswordView(pwdView)

        val density = context.resources.displayMetrics.density
        val primaryColor = Color.BLACK
        pwdView.setPasswordColor(primaryColor)
        pwdView.setDotRadius(density * 5)
        keyView.setKeyTextColor(Color.BLACK)
        keyView.setKeyGap(density * 8)
        keyView.setDividerColor(Color.GRAY)
        keyView.setDividerWidth(1f)
        keyView.setKeyBackground(ColorDrawable(Color.rgb(235, 235, 235)))
    }

    fun clear() {
        pwdView.clearInput()
    }
}
