/*
 * Runs SMS one-time-code verification as a suspending step. auth shows a bottom sheet, waits for a
 * single outcome, reports it, and then either returns that result or hands off to biometric
 * authentication when the code is 2. commitSmsCode posts the entered code, or an empty code to ask
 * for a resend, to the server and suspends until the response callback runs. switch2SmsAuth first
 * asks switchFavAuthen to move to channel 21, then runs auth with the new session and the mobile
 * number taken from the response.
 */
package com.tencent.fennovex.safecenter.auth

import android.content.Context
import app.attrs2.IdLists
import app.config.ServerUrls
import app.json.JsonObject
import app.result.ResultCodes
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.tencent.fennovex.safecenter.SafeCenterReporter
import com.tencent.fennovex.safecenter.ui.SheetSmsMenu
import smssend.SendListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import coroutine.AppCoroutineScope

object SmsAuther : BaseAuther() {
    /**
     * Suspends until exactly one outcome resumes it: a verify result that is zero or whose code is
     * in the IdLists tertiary or other lists, a cancel as (1000, "cancel"), or a switch choice as
     * (value, "switch"). A rejected code only updates the sheet and leaves the coroutine waiting.
     */
    private suspend fun showSmsDlgAndCommit(
        ctx: Context,
        sessionKey: String,
        mobile: String,
        pair: Pair<Int, String>
    ): Pair<Int, String> = suspendCoroutine { cont ->
        reporter.withVParam1(BaseAuther.sessionKey).browse(
            "app_native.sms_otp_verify.sms_otp_verify",
            "app_native.sms_otp_verify.sms_otp_verify_cancel",
            "app_native.sms_otp_verify.sms_otp_verify_unreceive",
            "app_native.sms_otp_verify.sms_otp_verify_resend"
        )
        if (pair.second.isNotEmpty()) {
            // Param2 is "0" only when pair.first is 33; for example, 33 gives "0" and 34 gives
            // "1". The same mapping is used for the switch click in onResult.
            reporter.withVParam1(BaseAuther.sessionKey).withVParam2(if (pair.first == 33) "0" else "1")
                .withVParam3(version.toString())
                .browse("app_native.sms_otp_verify.sms_otp_verify_switch")
        }
        SheetSmsMenu(ctx, mobile, pair.second, object : SheetSmsMenu.SmsMenuListener {
            // Guards against resuming the continuation more than once
            val completed: AtomicBoolean = AtomicBoolean(false)
            override fun verifyCode(text: String, checker: SheetSmsMenu.VerifyCallback) {
                AppCoroutineScope.getScope().launch {
                    val ret = commitSmsCode(sessionKey, text)
                    val r = ResultCodes.create(ret.first, ret.second)
                    // A nonzero code found in neither id list is shown on the sheet as an error so
                    // the user can retry. A listed code ends the flow like success and returns the
                    // raw ret, not r.
                    if (r.first != 0) {
                        if (!IdLists.getTertiaryIds().contains(r.first)
                            && !IdLists.getOtherIds().contains(r.first)
                        ) {
                            checker.onVerifyResult(false, r.second)
                        } else {
                            checker.onVerifyResult(true, "")
                            // compareAndSet lets only the first finishing event resume the
                            // continuation. Resuming a suspendCoroutine continuation a second time
                            // throws IllegalStateException.
                            if (completed.compareAndSet(false, true)) {
                                cont.resume(ret)
                            }
                        }
                    } else {
                        checker.onVerifyResult(true, "")
                        if (completed.compareAndSet(false, true)) {
                            cont.resume(ret)
                        }
                    }
                }
            }

            override fun requestCode(sendListner: SendListener) {
                reporter.withVParam1(BaseAuther.sessionKey)
                    .click("app_native.sms_otp_verify.sms_otp_verify_resend")
                AppCoroutineScope.getScope().launch {
                    // An empty code makes commitSmsCode send is_refresh = true, so the same commit
                    // endpoint also serves as the resend request.
                    val ret = commitSmsCode(sessionKey, "")
                    val r = ResultCodes.create(ret.first, ret.second)
                    sendListner.onSendResult(r.first)
                }
            }

            override fun onCancel() {
                reporter.withVParam1(BaseAuther.sessionKey)
                    .click("app_native.sms_otp_verify.sms_otp_verify_cancel")
                if (completed.compareAndSet(false, true)) {
                    cont.resume(Pair(1000, "cancel"))
                }
            }

            override fun onResendFailed() {
                reporter.withVParam1(BaseAuther.sessionKey)
                    .click("app_native.sms_otp_verify.sms_otp_verify_unreceive")
            }

            override fun onResult(value: Int) {
                reporter.withVParam1(BaseAuther.sessionKey).withVParam2(if (pair.first == 33) "0" else "1")
                    .withVParam3(version.toString())
                    .click("app_native.sms_otp_verify.sms_otp_verify_switch")
                if (completed.compareAndSet(false, true)) {
                    cont.resume(Pair(value, "switch"))
                }
            }
        }).show()
    }

    suspend fun auth(
        ctx: Context,
        sessionKey: String,
        mobile: String,
        pair: Pair<Int, String>
    ): Pair<Int, String?> {
        SafeCenterReporter.setLastAuth(21)
        val ret = showSmsDlgAndCommit(ctx, sessionKey, mobile, pair)
        // Code 2 hands the flow over to biometric authentication
        if (ret.first != 2) {
            SafeCenterReporter.reportTrace(
                "serverVerify",
                mapOf("auth" to 21, "retcode" to ret.first, "retmsg" to ret.second)
            )
            val sfd = reporter.withVParam1(BaseAuther.sessionKey).withVParam2("3")
                .withVParam3(version.toString())
            // Cancel (1000) sends no toast report, while any other nonzero code reports a failure
            // toast.
            if (ret.first == 0) {
                sfd.browse("app_native.toast.verify_successfully")
            } else if (ret.first != 1000) {
                sfd.browse("app_native.toast.verify_fail")
            }
        } else {
            // This path returns the biometric result directly and skips the serverVerify trace and
            // the toast reports.
            return BiometricAuther.switch2PayOrActiveIfNotOpened(ctx, sessionKey, pair.first, SwitchScene.smsPanel)
        }
        return ret
    }

    suspend fun commitSmsCode(sessionKey: String, vercode: String): Pair<Int, String> {
        return suspendCoroutine { cont ->
            var body = HashMap<String, Any?>()
            // The session string is parsed into a map so that it is sent as a nested JSON object
            // rather than as a quoted string.
            body["authen_session"] = JsonUtils.parseMap(sessionKey)
            body["is_refresh"] = vercode.isEmpty()
            val cp = HashMap<String, Any>()
            val cpVersion = HashMap<String, Any>()
            cpVersion["vercode"] = vercode
            cp["sms_vercode_authen_param"] = cpVersion
            body["authen_param"] = cp
            val u = RequestBuilder.factory.create()
            u.setHost(ServerUrls.baseUrl)
                .setCookies(
                    KCookieHelper.getCookieInfo().toMap()
                ).setIgnoreCodes(listOf("1613590513", "1613590514"))
                .postParams(
                    "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit",
                    body,
                    object : ResponseCallback {
                        override fun onResponse(
                            retCode: Int,
                            header: Map<String, String>,
                            body: String
                        ) {
                            // Resumes with the raw status code and response body. The coroutine
                            // stays suspended until onResponse is called.
                            cont.resume(Pair(retCode, body))
                        }
                    }
                )
        }
    }

    suspend fun switch2SmsAuth(
        ctx: Context,
        fromAuth: String,
        pair: Pair<Int, String>,
        why: SwitchScene
    ): Pair<Int, String?> {
        SafeCenterReporter.reportTrace(
            "switch",
            mapOf("from_auth" to getAuthenChannel(fromAuth), "to_auth" to 21, "why" to why)
        )
        val ret =
            switchFavAuthen(ctx, fromAuth, listOf(21), why)
        val data = ResultCodes.create(ret.first, ret.second)
        // Only a zero code with a data object opens the SMS sheet. Otherwise the code and message
        // are returned unchanged.
        if (data.first == 0 && data.third != null) {
            val retData: JsonObject = data.third!!
            val newSession = retData.optString("new_authen_session")
            val sessionAttach = retData.getJsonObject("session_attach")
            val smsSession = sessionAttach?.getJsonObject("sms_vercode_session_attach")
            // When the mobile field is absent, mobile is null, and toString() then passes the text
            // "null" to auth.
            val mobile = smsSession?.optString("mobile")
            return auth(ctx, newSession, mobile.toString(), pair)
        }
        return Pair(data.first, data.second)
    }
}
