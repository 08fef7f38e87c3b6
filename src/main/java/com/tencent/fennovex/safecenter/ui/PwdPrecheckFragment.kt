/*
 * Shows a password entry screen, submits the entered password's authentication data under the
 * session from the arguments, and reports each outcome through the ResultReceiver before closing
 * the host activity. onCreateView builds a PwdInitor over the password and keyboard views, lets it
 * replace the title, content and forget-link texts, and registers a listener whose onSubmit
 * commits authentication. The response is mapped by ResultCodes.create and either shown as an
 * inline error or delivered through postResultDelayed. The forget link starts a coroutine that
 * picks a reset method and reports codes 3 to 6 as it goes.
 */
package com.tencent.fennovex.safecenter.ui

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.attrs2.IdLists
import coroutine.AppCoroutineScope
import res.IdRes
import res.LayoutIds
import res.StringRes
import app.result.ResultCodes
import app.toast.ToastHelper
import contextutil.ContextUtils
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.safecenter.PwdInitor
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView
import kotlinx.coroutines.launch
import net.garrobex.ResponseCallback

/**
 * 密码预校验Fragment
 *
 * arguments参数说明：
 * - callback: ResultReceiver - 回调接口，用于返回验证结果
 * - param_map0: String - 认证会话标识，用于密码验证
 * - param_map1: String - 扩展信息，传给PwdInitor
 *
 * 回调返回值：
 * - 0: 密码验证成功，Bundle中包含以下字段：
 *   - commitBody: String - 验证成功时的响应数据
 * - IdLists.tertiaryIds中的错误码: 返回该错误码，Bundle中包含以下字段：
 *   - commitBody: String - 响应数据
 * - 3: 点击忘记密码
 * - 4: 身份证+短信验证码重置密码
 * - 5: 人脸识别重置密码
 * - 6: 密码重置结果，Bundle中包含以下字段：
 *   - type: Int - 重置类型，0表示身份证+短信验证码，1表示人脸识别
 *   - result: Int - 重置结果，0表示成功
 *
 * 使用说明：
 * - 验证成功后可通过commitBody获取响应数据
 * - 提供密码重置功能入口，支持多种验证方式
 */
class PwdPrecheckFragment : Fragment() {

    /**
     * Set during onCreateView and cleared in onDestroyView, so network callbacks that arrive after
     * the view is gone find null and skip their calls.
     */
    private var initor: PwdInitor? = null

    /**
     * Read lazily from the arguments; if there are no arguments or no receiver this is null and
     * every send below is skipped.
     */
    private val callbackReceiver by lazy {
        arguments?.getParcelable<ResultReceiver>("callback")
    }

    private val authenSession by lazy {
        arguments?.getString("param_map0")
    }

    private val extInfo by lazy {
        arguments?.getString("param_map1")
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first reads this property,
     * which is the thread that first calls postResultDelayed.
     */
    private val handler by lazy {
        Handler()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(LayoutIds.pwdPrecheckFragment, container, false)
        val pwdView = rootView.findViewById<TenpayPasswordView>(IdRes.passwordView)
        val kbView = rootView.findViewById<TenpayKeyboardView>(IdRes.keyboardView)
        val tvTitle = rootView.findViewById<TextView>(IdRes.titleText)
        tvTitle.setText(StringRes.precheckTitle)
        val tvContent = rootView.findViewById<TextView>(IdRes.contentText)
        tvContent.setText(StringRes.precheckContent)
        val tvForget = rootView.findViewById<TextView>(IdRes.forgetText)
        // This local shadows the field and is stored into it only after the overriding texts have
        // been applied.
        val initor = PwdInitor(
            requireContext(),
            pwdView,
            kbView,
            KCookieHelper.getCookieInfo().getUserId(),
            tvContent,
            extInfo.orEmpty(),
        )
        // An empty text from the initor keeps the string resource set above.
        if (initor.getTitleText().isNotEmpty()) {
            tvTitle.text = initor.getTitleText()
        }
        if (initor.getContentText().isNotEmpty()) {
            tvContent.text = initor.getContentText()
        }
        if (initor.getForgetButtonText().isNotEmpty()) {
            tvForget.text = initor.getForgetButtonText()
        }
        this@PwdPrecheckFragment.initor = initor
        tvForget.setOnClickListener {
            callbackReceiver?.send(3, null)
            // The activity is resolved before the coroutine starts, so finish() later acts on this
            // same activity.
            val activity = ContextUtils.findActivity(this@PwdPrecheckFragment.activity)!!
            AppCoroutineScope.getScope().launch {
                // Only types 0 and 1 go on; any other value ends the coroutine without sending
                // code 6.
                val type = PasswdAuther.resetPwdStrategyChoice(activity)
                // The outer first holds the reset call's code and message, and second holds the
                // type reported to the caller, 0 or 1.
                val result: Pair<Pair<Int, String>, Int>
                when (type) {
                    0 -> {
                        callbackReceiver?.send(4, null)
                        result = PasswdAuther.resetPwdByIDAndMessageVerify(activity) to 0
                    }
                    1 -> {
                        callbackReceiver?.send(5, null)
                        result = PasswdAuther.resetPwdByFaceVerify(activity) to 1
                    }
                    else -> return@launch
                }
                // For example, after a face reset where create yields 0 first, the caller gets
                // type 1 and result 0, a toast shows and the activity closes.
                val responseResult = ResultCodes.create(result.first.first, result.first.second)
                callbackReceiver?.send(6, Bundle().apply {
                    putInt("type", result.second)
                    putInt("result", responseResult.first)
                })
                // Any non-zero result leaves the screen open.
                if (responseResult.first == 0) {
                    ToastHelper.showSuccess("密码修改成功")
                    activity.finish()
                }
            }
        }
        // The non-null assertion holds because the field was assigned just above.
        this@PwdPrecheckFragment.initor!!.setupViews(object : PwdInitor.PasswordListener {
            override fun onKeyInput(currentLen: Int) {
            }

            override fun onSubmit(pwdHash: String, authenData: String) {
                // Without a session the submission is dropped with no feedback.
                val session = authenSession ?: return
                this@PwdPrecheckFragment.initor?.commitAuthen(session, authenData, object : ResponseCallback {
                    override fun onResponse(statusCode: Int, header: Map<String, String>, res: String) {
                        // A negative status is treated as a network failure and is not passed to
                        // ResultCodes.
                        if (statusCode < 0) {
                            this@PwdPrecheckFragment.initor?.showError("网络异常，请稍后再试...")
                            return
                        }
                        val result = ResultCodes.create(statusCode, res)
                        if (result.first == 0) {
                            ToastHelper.showSuccessWithDuration("验证成功", false)
                            // Uses the default 2000 ms delay so the success toast stays visible
                            // before the activity closes.
                            postResultDelayed(0, Bundle().apply {
                                putString("commitBody", res)
                            })
                        } else if (IdLists.getTertiaryIds().contains(result.first)) {
                            // These error codes are handed back to the caller right away
                            AppCoroutineScope.getScope().launch {
                                // With a delay of 0 the send still goes through the handler, so it
                                // runs on a later turn of the handler's Looper, not inline.
                                postResultDelayed(result.first, Bundle().apply {
                                    putString("commitBody", res)
                                }, 0)
                            }
                        } else {
                            // Other codes show the mapped message and keep the screen open for
                            // another try.
                            this@PwdPrecheckFragment.initor?.showError(result.second)
                        }
                    }
                })
            }
        })
        return rootView
    }

    override fun onDestroyView() {
        initor = null
        super.onDestroyView()
    }

    /**
     * Sends the result, cancels the last toast and closes the activity; if the fragment is
     * detached by then, only the send runs.
     */
    private fun postResultDelayed(resultCode: Int, resultData: Bundle, delay: Long = 2000) {
        handler.postDelayed({
            callbackReceiver?.send(resultCode, resultData)
            ToastHelper.cancelLastToast()
            activity?.finish()
        }, delay)
    }

}
