/*
 * Connects a password view to its keyboard and turns each finished entry into a hash and an
 * encrypted string for the caller. setup must run before any input: it assigns the
 * PasswordListener and only then registers the input listener that forwards key presses and, on
 * done, both values. showError shows a red message and, two seconds later, clears the entry and
 * restores the prompt text from extInfo. commitAuthen sends the session and a password value to
 * the authentication commit endpoint, with the outcome delivered to the given callback.
 */
package com.tencent.fennovex.safecenter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.animation.AnimationUtils
import android.widget.TextView
import api.ApiRequest
import net.garrobex.ResponseCallback
import com.cybelio.kmm.kreporter.KModule
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView
import env.EnvConfig
import jsonparse.JsonParser
import kjson.JsonObject
import log.Logger2
import login.LoginState
import res.AnimRes
import util.CommonUtil
import view.ViewRecycler

// 封装安全密码输入框与键盘的初始化、密码加密及认证提交
class SafekeyInitor(private val context: Context
                    , private val pwdView: TenpayPasswordView
                    , private val keyView: TenpayKeyboardView
                    , private val salt: String
                    , private val messageView: TextView?
                    , private val extInfo: String) {

    private val extInfoJson by lazy {
        // An empty extInfo is not parsed; an empty object is used instead, so getContent,
        // getForgetBtnText and getTitle fall back to their "" default. Being lazy, the JSON is
        // parsed on the first getter call.
        if (extInfo.isEmpty()) {
            JsonObject()
        } else {
            JsonObject(extInfo)
        }
    }

    interface PasswordListener {
        fun onKeyPressed(key: Int)

        fun onSubmit(hash: String, encrypted: String)
    }

    interface ResetCallback {
        fun onComplete()
    }

    init {
        pwdView.run { ViewRecycler.prepare(pwdView) }
    }

    private lateinit var listener: PasswordListener

    /**
     * listener is read on every event; the callbacks can only arrive after setup has assigned it,
     * because this object is registered in setup.
     */
    private val keyListener = object : TenpayPasswordView.OnInputListener {
        override fun onInput(key: Int) {
            listener.onKeyPressed(key)
        }

        override fun onDone() {
            // Kotlin evaluates arguments left to right, so the hash is computed before the
            // encrypted value.
            listener.onSubmit(hashPassword(), encryptPassword())
        }
    }

    fun setup(l: PasswordListener) {
        listener = l
        pwdView.setPasswordListener(keyListener)
        keyView.bindPasswordView(pwdView)

        (context.resources.displayMetrics.density).let {
            pwdView.run {
                setPasswordColor(Color.BLACK)
                setPasswordSize(it * 5)
            }
            keyView.run {
                setKeyTextColor(Color.BLACK)
                setKeyTextSize(it * 8)
                setDividerColor(Color.GRAY)
                setDividerWidth(1f)
                setKeyBackground(ColorDrawable(Color.rgb(235, 235, 235)))
            }
        }
    }

    fun showError(error: String, callback: ResetCallback? = null) {
        val anim = AnimationUtils.loadAnimation(context, AnimRes.error)
        messageView?.run {
            text = error
            setTextColor(Color.rgb(237, 84, 84))
            startAnimation(anim)
        }

        pwdView.run {
            // Posted on pwdView, so the reset runs on that view's thread after 2000 ms and the
            // error stays visible until then; the optional callback fires only once the reset is
            // done.
            postDelayed({ resetAndNotify(callback) }, 2000)
        }
    }

    fun clearPassword() {
        pwdView.clear()
    }

    private fun resetAndNotify(callback: ResetCallback?) {
        clearPassword()
        pwdView.setPasswordColor(Color.BLACK)
        pwdView.clear()

        messageView?.run {
            setTextColor(Color.BLACK)
            // Puts back the prompt from extInfo's content field, or "" when that field is absent.
            text = getContent()
        }
        callback?.onComplete()
    }

    private fun encryptPassword(): String {
        Logger2.info("passwordEncrypt begin")
        // Whole seconds, truncated: 5999 ms gives 5.
        val timestamp = System.currentTimeMillis() / 1000
        val enstr = pwdView.getPasswordEncryptData(timestamp, salt, CommonUtil.encryptParam(3))
        Logger2.info("passwordEncrypt end")
        return enstr
    }

    private fun hashPassword(): String {
        Logger2.info("passwordHash begin")
        val hash = pwdView.getPasswordHashData("HASH_SALT_PLACEHOLDER")
        Logger2.info("passwordHash end")
        return hash
    }

    fun commitAuthen(authenSession: String, safePassword: String, icr: ResponseCallback) {
        val loginState = LoginState.current()

        val module = ApiRequest.create()
            .env(EnvConfig.current())
            .login(loginState.loginInfo())
            .report(KModule.securityCenter, "commitReq")
            .codes(listOf("1613590513", "1613590514"))

        val param = HashMap<String, Any>()
        // authenSession is parsed so that it is sent as nested JSON rather than a quoted string;
        // the body becomes authen_session plus authen_param.user_pwd_authen_param.safe_password.
        param["authen_session"] = JsonParser().parse(authenSession)
        val authenParam = HashMap<String, Any>()
        val userPwdParam = HashMap<String, Any>()
        userPwdParam["safe_password"] = safePassword
        authenParam["user_pwd_authen_param"] = userPwdParam
        param["authen_param"] = authenParam
        module.send("/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit", param, icr)
    }

    fun getContent() = extInfoJson.optString("content", "")

    fun getForgetBtnText() = extInfoJson.optString("forgetBtn", "")

    fun getTitle() = extInfoJson.optString("title", "")
}
