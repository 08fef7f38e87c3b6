/*
 * Drives a secure password entry: it links a password view to a keypad view, styles both, and
 * forwards length changes and completion to a caller-supplied PasswordListener. On completion the
 * caller gets a salted hash and a time-stamped encrypted form of the entry. It also posts the
 * authentication commit request, shows an error that shakes and then resets the input after two
 * seconds, and reads display texts from the optional extInfo JSON. setupViews must run before any
 * input, since the internal listener uses the lateinit listener that setupViews assigns.
 */
package com.tencent.fennovex.safecenter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import anim.AnimResources
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView
import app.config.ServerUrls
import app.json.JsonObject
import logging.Logger2
import logging.LoggerFactory
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import app.system.StringFormatter
import theme.ThemeColors
import theme.ThemeDrawables
import app.util5.ViewUtils

class PwdInitor(private val context: Context, private val pwdView: TenpayPasswordView,
                private val keyView: TenpayKeyboardView, private val salt: String,
                private val errorView: TextView?, private val extInfo: String) {

    private val loger: Logger2 by lazy {
        LoggerFactory.getLogger("safe.center")
    }

    /**
     * An empty extInfo gives an empty object, so the text getters return "" without parsing;
     * non-empty text is parsed on first access.
     */
    private val extInfoJson: JsonObject by lazy {
        if (extInfo.isEmpty()) {
            JsonObject()
        } else {
            JsonObject(extInfo)
        }
    }

    init {
        // prepares the password view before the listener is attached
        ViewUtils.setup(pwdView)
    }

    interface PasswordListener {
        fun onKeyInput(key: Int)
        fun onSubmit(passwordHash: String, encryptedPassword: String)
    }

    interface OnFinishListener {
        fun onFinish()
    }

    /**
     * Set only in setupViews; a password callback before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: PasswordListener

    private val passwordListener = object : TenpayPasswordView.PasswordListener {

        override fun onLengthChanged(length: Int) {
            listener.onKeyInput(length)
        }

        override fun onDone() {
            // The hash is computed first, then the encrypted form, both from the digits entered so
            // far.
            listener.onSubmit(hashPassword(), encryptPassword())
        }

    }

    private fun encryptPassword(): String {
        loger.i("passwordEncrypt begin")
        // Whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        val currTime: Long = System.currentTimeMillis() / 1000
        val encrypted = pwdView.getPasswordWithKey(currTime, salt, StringFormatter.format(3))
        loger.i("passwordEncrypt end")
        return encrypted
    }

    private fun hashPassword(): String {
        loger.i("passwordHash begin")
        val hash = pwdView.getPasswordWithSalt("<password-hash-salt>")
        loger.i("passwordHash end")
        return hash
    }

    fun clearPassword() {
        pwdView.clear()
    }

    /**
     * The session JSON is parsed into a map, and the password is nested under
     * authen_param.user_pwd_authen_param.safe_password; the result goes to icr, with the two
     * listed codes passed as ignored codes.
     */
    fun commitAuthen(authenSession: String, safePassword: String, icr: ResponseCallback) {
        RequestBuilder.factory.create().setHost(ServerUrls.baseUrl)
            .setCookies(KCookieHelper.cookieInfo.toMap())
            .setModule(KModule.securityCenter, "commitReq")
            .setIgnoreCodes(listOf("1613590513", "1613590514"))
            .postParams(
                "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit", hashMapOf(
                    "authen_session" to JsonUtils.parseMap(authenSession),
                    "authen_param" to hashMapOf(
                        "user_pwd_authen_param" to hashMapOf("safe_password" to safePassword)
                    )
                ), icr
            )
    }

    fun setupViews(l: PasswordListener) {
        listener = l
        // The listener is stored before the password view starts calling passwordListener, and the
        // keypad is linked so its key presses reach the password view.
        pwdView.setListener(passwordListener)
        keyView.setPasswordView(pwdView)

        // Sizes scale with density: at density 3 the dot radius is 15 and the key text size 24,
        // while the split width stays 1 unscaled.
        val density = context.resources.displayMetrics.density
        // 点颜色
        pwdView.setDotColor(ContextCompat.getColor(context, ThemeColors.keyText))
        // 点大小
        pwdView.setDotRadius(density * 5)
        // 按钮背景色
        keyView.setKeyBackground(ColorDrawable(ContextCompat.getColor(context, ThemeColors.keyBackground)))
        // 文字颜色
        keyView.setKeyTextColor(ContextCompat.getColor(context, ThemeColors.keyText))
        // 文字大小
        keyView.setKeyTextSize(density * 8)
        // 分隔色
        keyView.setSplitColor(ContextCompat.getColor(context, ThemeColors.keySplit))
        // 分隔宽度
        keyView.setSplitSize(1f)
        // 底部确认键颜色
        keyView.setActionKeyBackground(
            ColorDrawable(
                ContextCompat.getColor(context, ThemeColors.actionKeyBackground)
            )
        )
        // 可选项, 删除键图标
        keyView.setDeleteIcon(AppCompatResources.getDrawable(context, ThemeDrawables.deleteIcon))
    }

    /**
     * The error text turns red and shakes; with a null errorView only the delayed reset runs.
     */
    fun showError(error: String, finishListener: OnFinishListener? = null) {
        val shake: Animation = AnimationUtils.loadAnimation(
            context,
            AnimResources.shake)
        errorView?.apply {
            text = error
            setTextColor(Color.rgb(0xED, 0x54, 0x54))
            startAnimation(shake)
        }
        // resets the input once the error has been shown
        pwdView.postDelayed(
            {
                clearPassword()
                pwdView.setDotColor(Color.BLACK)
                pwdView.clear()
                errorView?.apply {
                    setTextColor(Color.BLACK)
                    text = getContentText()
                }
                finishListener?.onFinish()
            },
            2000
        )
    }

    fun getContentText(): String {
        // Each getter returns "" when its key is missing.
        return extInfoJson.optString("content", "")
    }

    fun getForgetButtonText(): String {
        return extInfoJson.optString("forgetBtn", "")
    }

    fun getTitleText(): String {
        return extInfoJson.optString("title", "")
    }

    companion object
}
