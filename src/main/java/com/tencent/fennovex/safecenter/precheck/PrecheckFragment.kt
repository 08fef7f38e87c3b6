/*
 * Shows a password precheck screen that collects an encrypted password through SafekeyInitor,
 * commits it with the authentication session taken from the arguments, and reports the outcome
 * through a ResultReceiver before finishing the host activity. The arguments supply the session,
 * the extra info and the receiver. onCreateView builds the initor, wires the forget button and
 * installs the submit listener. Codes sent to the caller are 0 or a pass-through error code after
 * a two-second delay, 3 when forget is tapped, 4 or 5 for the chosen reset path, and 6 for verify
 * results.
 */
package com.tencent.fennovex.safecenter.precheck

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.tencent.fennovex.ErrorCodes
import com.tencent.fennovex.safecenter.SafekeyInitor
import com.tencent.fennovex.safecenter.strategy.ForgetPwdStrategy
import com.gardatec.lct.TenpayKeyboardView
import com.gardatec.lct.TenpayPasswordView

import coroutine.AppCoroutineScope as ScopeProvider

import tips.TipsUtil

import res.ResIds
import res.ResLayouts
import res.ResStrings

import report.ReportLogger

import kotlinx.coroutines.launch

import login.LoginState

import net.HttpCallback

import parser.ResponseParser

import util.ActivityUtil

import verify.VerifyListener

import com.cybelio.kmm.kreporter.KModule

class PrecheckFragment : Fragment() {

    private var safekeyInitor: SafekeyInitor? = null
    /**
     * If this is null, onSubmit does nothing, so without a session the password is never
     * committed.
     */
    private val authenSession by lazy { arguments?.getString("param_map0") }
    private val extInfo by lazy { arguments?.getString("param_map1") }
    /**
     * Every result goes through this receiver; when it is absent, results are dropped but
     * sendResultAndFinish still finishes the activity.
     */
    private val resultReceiver by lazy { arguments?.getParcelable<ResultReceiver>("callback") }
    /**
     * The no-argument Handler binds to the looper of whichever thread first reads this property.
     */
    private val handler by lazy { Handler() }

    /**
     * The receiver is notified before the tip is dismissed and the activity finishes, so the
     * caller gets the result even as the screen closes.
     */
    private fun sendResultAndFinish(retCode: Int, bundle: Bundle) {
        resultReceiver?.send(retCode, bundle)
        TipsUtil.dismiss()
        this.activity?.finish()
    }

    /**
     * The 2000 ms wait keeps the success tip visible before the screen closes.
     */
    private fun sendResultDelayed(retCode: Int, bundle: Bundle) {
        handler.postDelayed({
            sendResultAndFinish(retCode, bundle)
        }, 2000)
    }

    private fun onForgetClick() {
        // Code 3 tells the caller the forget button was tapped, before any reset flow starts.
        resultReceiver?.send(3, null) //点击回调
        // Throws if no activity can be found.
        val activity = ActivityUtil.findActivity(this.activity)!!
        val strategy = ForgetPwdStrategy(VerifyCallback(this))
        strategy.chooseResetPwdStrategy(activity, StrategyCallback(this, strategy, activity))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResLayouts.fragmentPrecheck, container, false)
        val TppView = view.findViewById<TenpayPasswordView>(ResIds.passwordView)
        val keyView = view.findViewById<TenpayKeyboardView>(ResIds.keyboardView)
        val titleView = view.findViewById<TextView>(ResIds.title)
        titleView.setText(ResStrings.precheckTitle)
        val subTitleView = view.findViewById<TextView>(ResIds.subTitle)
        subTitleView.setText(ResStrings.precheckSubTitle)
        val forgetBtnView = view.findViewById<TextView>(ResIds.forgetBtn)

        val uin = LoginState.getInstance().getUin()
        val initor = SafekeyInitor(
            requireContext(),
            TppView,
            keyView,
            uin,
            subTitleView,
            extInfo.toString()
        )
        // Texts supplied by the initor replace the static title, subtitle and button label only
        // when non-empty.
        if (initor.title.isNotEmpty()) titleView.text = initor.title
        if (initor.content.isNotEmpty()) subTitleView.text = initor.content
        if (initor.forgetBtnText.isNotEmpty()) forgetBtnView.text = initor.forgetBtnText
        safekeyInitor = initor
        forgetBtnView.setOnClickListener {
            onForgetClick()
        }
        initor.setup(object : SafekeyInitor.PasswordListener {
            override fun onKeyPressed(num: Int) {
            }

            override fun onSubmit(hash: String, encpwd: String) {
                this@PrecheckFragment.authenSession?.let { authen ->
                    this@PrecheckFragment.safekeyInitor?.let {
                        it.commitAuthen(
                            authen,
                            encpwd,
                            object : HttpCallback {
                                override fun onResponse(retCode: Int, headers: Map<String, List<String>>, body: String) {
                                    // A negative retCode is treated as a transport failure; the
                                    // error is shown inline and the screen stays open.
                                    if (retCode < 0) {
                                        safekeyInitor?.showError("网络异常，请稍后再试...")
                                    } else {
                                        // first is the parsed result code and second the message;
                                        // 0 means the password was accepted.
                                        val errorInfo = ResponseParser.parse(retCode, body)
                                        if (errorInfo.first == 0) {
                                            ReportLogger.reportEvent(KModule.securityCenter, "commitProcessed", "")
                                            TipsUtil.show("验证成功", false)
                                            // The raw response body goes back under commitBody.
                                            sendResultDelayed(0, Bundle().apply {
                                                putString("commitBody", body)
                                            })
                                        } else if (ErrorCodes.passThroughCodes().contains(errorInfo.first)){
                                            ScopeProvider.getScope().launch {
                                                sendResultDelayed(errorInfo.first, Bundle())
                                            }
                                        }else {
                                            // Any other code keeps the user on the screen with the
                                            // server message so they can retry.
                                            safekeyInitor?.showError(errorInfo.second)
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }

        })
        return view
    }

    override fun onDestroyView() {
        // With the initor cleared, responses that arrive after the view is gone skip showError.
        safekeyInitor = null
        super.onDestroyView()
    }


    /**
     * Only onResult reaches the caller, as code 6 with type and result in the bundle; commit,
     * error and cancel are ignored.
     */
    private class VerifyCallback(private val that: PrecheckFragment) : VerifyListener {
        override fun onCommit(code: Int, commitBody: String) {}
        override fun onError(code: Int) {}
        override fun onCancel() {}
        override fun onResult(type: Int, ret: Int) {
            that.resultReceiver?.let {
                val bundle = Bundle()
                bundle.putInt("type", type)
                bundle.putInt("result", ret)
                it.send(6, bundle)
            }
        }
    }

    private class StrategyCallback(private val that: PrecheckFragment, private val strategy: ForgetPwdStrategy, private val activity: Activity) :
        ForgetPwdStrategy.ChoiceCallback {
        /**
         * Choice 0 sends 4, opens the forget-password flow and finishes at once. Choice 1 sends 5
         * and finishes only if the term and face flow returns retcode 0. Other values do nothing.
         */
        override fun onChoice(choice: Int) {
            when (choice) {
                0 -> {
                    that.resultReceiver?.send(4, null)
                    strategy.openForgetPwd(activity)
                    activity.finish()
                }
                1 -> {
                    that.resultReceiver?.send(5, null)
                    strategy.confirmTermAndFaceStrategy(activity) {
                        if (it["retcode"] == 0) {
                            activity.finish()
                        }
                    }
                }
            }
        }
    }
}
