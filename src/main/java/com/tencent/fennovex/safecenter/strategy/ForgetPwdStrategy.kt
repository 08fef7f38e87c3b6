/*
 * Runs three password-reset flows: a password-forget page opened through the router, a chooser
 * dialog built from the authentication channels the service reports, and a face-verification
 * chain. Each flow runs its service calls in an AppScope coroutine, passes raw results through
 * ResultMapper.convert, and treats a first element of 0 as success. The optional listener hears
 * the final modify result of the two reset flows, tagged 0 for the page path and 1 for the face
 * path. The chooser only reports which button was tapped. Most failures show the mapped result's
 * second element as a toast.
 */
package com.tencent.fennovex.safecenter.strategy

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.Toast
import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import d2.ResultHelper
import router2.ServiceLocator
import ee.Tips
import ff.CommonDialog
import k9.ResultMapper
import kotlinx.coroutines.launch
import mc.ForgetPwdListener
import o2.AppScope
import router.Router

/**
 * The listener may be null; every call on it uses a safe call, so a null listener simply drops the
 * results.
 */
class ForgetPwdStrategy(private val listener: ForgetPwdListener?) {
    companion object {
    }

    public fun getListener(): ForgetPwdListener? {
        return listener
    }

    /**
     * The ResultReceiver is passed to the page under the key "callback", and the page reports back
     * through it; with a null Handler, onReceiveResult runs on whichever thread sends the result.
     */
    fun strategyOfIDAndMessage(context: Context) {
        Router.getInstance().build("/password/activity/password_forget").withParcelable(
            "callback", object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                    // Only result code 0 continues; any other code ends the flow without notifying
                    // the listener.
                    if (resultCode == 0) {
                        AppScope.scope.launch {
                            val auth = PasswdAuther.getInstance().getCredential()
                            // When getCredential's first element is not 0, nothing further
                            // happens, and no toast is shown.
                            if (auth.first == 0) {
                                // Calling toString on the nullable lookup turns a missing key into
                                // the text "null".
                                val credential = resultData.getString("authen_credential").toString()
                                val pwd = ServiceLocator.get(ISafeCenterService::class.java)
                                    .requestModifyPwd(context, auth.second, credential)
                                    .let {
                                        ResultMapper.convert(it.first, it.second)
                                    }
                                // The listener is told before the tip or toast appears, with tag 0
                                // and the mapped code.
                                listener?.onResult(0, pwd.first)
                                if (pwd.first == 0) {
                                    Tips.show("密码修改成功")
                                } else {
                                    Toast.makeText(context, pwd.second, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }).navigation()
    }

    fun resetPwdStrategyChoice(context: Context, iChoice: ChoiceCallback) {
        AppScope.scope.launch {
            val rs = ServiceLocator.get(ISafeCenterService::class.java)
                .favQryAuthenChannel(
                    321,
                    4
                )
                .let {
                    ResultMapper.convert(it.first, it.second)
                }
            // Both a 0 code and a non-null payload are required; otherwise the message is shown as
            // a toast.
            if (rs.first == 0 && rs.third != null) {
                val dialog = CommonDialog.create(context)

                rs.third!!.array("authen_channels_set")?.let {
                    for (i in 0..it.size()) {
                        // Each channel set adds at most one button. For example, a set listing 14,
                        // 21 and 31 gets only the ID-and-SMS button, a set listing just 31 gets
                        // the face button, and a set listing only 14 gets none.
                        it.obj(i)?.array("authen_channels")?.list().orEmpty().apply {
                            if (this.containsAll(
                                    listOf(
                                        14,
                                        21
                                    )
                                ) // 验证身份证、短信重置
                            ) {
                                dialog.addButton("验证身份证和短信重置密码") {
                                    iChoice.onChoice(0)
                                }
                            } else if (this.contains(31)) { // 人脸
                                dialog.addButton("验证人脸重置密码") {
                                    iChoice.onChoice(1)
                                }
                            }
                        }
                    }
                }
                // The cancel action is empty, and the dialog is shown even when no channel button
                // was added.
                dialog.footer().addButton("取消") {}.show()
            } else {
                Toast.makeText(context, rs.second, Toast.LENGTH_SHORT).show()
            }
        }
    }


    fun termConfirmAndStrategyOfFace(activity: Activity, callback: (Map<String, Any?>) -> Unit) {
        AppScope.scope.launch {
            // Channel 31 here is the same value that selects the face button in
            // resetPwdStrategyChoice.
            val rs = PasswdAuther.getInstance()
                .verifyFace(
                    activity,
                    2,
                    intArrayOf(31)
                )
                .let {
                    ResultMapper.convert(it.first, it.second)
                }
            if (rs.first == 0 && rs.third != null) {
                val rsJson = rs.third!!
                // If any step of the session_attach path is missing, the token is null, and
                // toString then passes the text "null".
                var huiYanToken =
                    rsJson.obj("session_attach")?.obj("face_verify_session_attach")
                        ?.string("face_id_token")
                val faceResultCode =
                    ServiceLocator.get(ISafeCenterService::class.java).huiyanFaceIdVerify(
                        activity, huiYanToken.toString()
                    ).first

                // A nonzero face result ends the flow with no toast, no listener call and no
                // callback.
                if (faceResultCode == 0) {
                    val authenSession = rsJson.string("authen_session")
                    // The commit sends authen_session with an empty second argument, and its
                    // payload supplies the authen_credential used below.
                    var credentialSession = ServiceLocator.get(ISafeCenterService::class.java)
                        .favAuthenCommit(
                            activity,
                            authenSession, ""
                        )
                        .let {
                            ResultMapper.convert(it.first, it.second)
                        }
                    if (credentialSession.first == 0 && credentialSession.third != null) {
                        Tips.showSuccess("人脸认证成功，开始重置安全密码!")
                        val pwd = ServiceLocator.get(ISafeCenterService::class.java)
                            .showPasswdInputUIAndGetResult()
                        // If password input does not return 0, the flow ends silently.
                        if (pwd.first == 0) {
                            val credential =
                                credentialSession.third!!.string("authen_credential")

                            val pwdRs = ServiceLocator.get(ISafeCenterService::class.java)
                                .requestModifyPwd(activity, pwd.second, credential)
                                .let {
                                    ResultMapper.convert(it.first, it.second)
                                }

                            listener?.onResult(1, pwdRs.first)
                            if (pwdRs.first == 0) {
                                Tips.show("密码修改成功")
                            } else {
                                Toast.makeText(activity, pwdRs.second, Toast.LENGTH_SHORT).show()
                            }
                            // The callback fires only once the modify request has run, whether it
                            // succeeded or failed.
                            callback(ResultHelper.toMap(pwdRs.first, pwdRs.second, HashMap()))
                        }
                    } else {
                        Toast.makeText(activity, credentialSession.second, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(activity, rs.second, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The chooser passes 0 for the ID-and-SMS button and 1 for the face button.
     */
    interface ChoiceCallback {
        fun onChoice(choice: Int)
    }
}
