/*
 * Connects biometric authentication through the Telteno wrapper to the app's auth flow, for both
 * activation and later verification. Activation shows a spinner, prepares an app key and then an
 * auth key, runs a biometric prompt, and packs the three signed (JSON, signature) pairs into one
 * result. Verification runs only the prompt and turns the event into an action. Both go through
 * doBioAuth, which uses a face flow for type 33 (with a guide dialog and retry) and a fingerprint
 * flow for any other type. Each flow turns the TeltenoAuther listener callback into a suspend
 * result with suspendCoroutine.
 */
package com.tencent.fennovex.safecenter.auth.adapter

import android.content.Context
import analytics.ReporterHub
import app.attrs2.AuthTypes
import app.common2.AppContext
import app.telteno.TeltenoErrorCodes
import app.toast.ToastHelper
import lanvarex.LanvaRexAuth
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.safecenter.auth.BaseAuther
import com.tencent.fennovex.safecenter.telteno.AuthEvent
import com.tencent.fennovex.safecenter.telteno.BiometricTypes
import com.tencent.fennovex.safecenter.telteno.TeltenoApiWrapper
import com.tencent.fennovex.safecenter.telteno.TeltenoAuther
import com.tencent.fennovex.widget.widget.dialog.BioAuthGuideDialog
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import kotlinx.coroutines.launch
import auther.AutherAdapter
import biometric.BioAuthResult
import coroutine.AppCoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class TeltenoAutherAdapter : BaseAuther(), AutherAdapter {

    /**
     * A new wrapper is built on each call, and authType is converted by the mapBiometricType
     * extension scoped inside BiometricTypes.
     */
    override fun isTeltenoSupported(authType: Int): Boolean {
        return TeltenoApiWrapper(AppContext.getApplication()).isBiometricSupported(
            with(BiometricTypes) { authType.mapBiometricType() }
        )
    }

    override suspend fun generateKeyAndAuthForActive(
        context: Context,
        authType: Int,
        bizSequence: String,
        buffer: String
    ): AuthResult {
        // The spinner covers only the two key-preparation calls, and every path dismisses it
        // before the biometric prompt starts.
        val loading = KLoading(context)
        loading.show()

        /**
         * generate authkey
         */
        val teltenoKey = TeltenoApiWrapper(AppContext.getApplication())
        // The app key must be ready before the auth key is prepared. A nonzero code returns Fail
        // with that raw code, and code 1020 skips the error report but still fails.
        val prepareKeyResult = teltenoKey.prepareAppKey()
        if (prepareKeyResult.errCode != 0) {
            loading.dismiss()
            if (prepareKeyResult.errCode != 1020) {
                ReporterHub.reportError(
                    KModule.securityCenter,
                    "telteno",
                    "ask fail, errCode: ${prepareKeyResult.errCode}, errMsg: ${prepareKeyResult.errMsg}"
                )
            }
            return AuthResult.Fail(
                prepareKeyResult.errCode,
                "系统错误，请重启手机重试"
            )
        }

        // This is the first of three (rawJson, signature) pairs that make up the Telteno result.
        val askResult =
            Pair(prepareKeyResult.extData?.rawJson.toString(), prepareKeyResult.extData?.signature.toString())

        val prepareAuthKeyResult = teltenoKey.prepareAuthKey()
        // The spinner is dismissed here on both outcomes, so the failure branch below does not
        // dismiss it again.
        loading.dismiss()
        if (prepareAuthKeyResult.errCode != 0) {
            if (prepareAuthKeyResult.errCode != 1020) {
                ReporterHub.reportError(
                    KModule.securityCenter,
                    "telteno",
                    "authkey fail, errCode: ${prepareAuthKeyResult.errCode}, errMsg: ${prepareAuthKeyResult.errMsg}"
                )
            }
            return AuthResult.Fail(
                prepareAuthKeyResult.errCode,
                "系统错误，请重启手机重试！"
            )
        }

        val authKeyResult = Pair(
            prepareAuthKeyResult.extData?.rawJson.toString(),
            prepareAuthKeyResult.extData?.signature.toString()
        )

        /**
         * bio auth
         */
        val authResult = doBioAuth(context, authType, bizSequence, Pair(-1, ""), true)

        when (authResult) {
            is AuthEvent.Auth -> {
                val plainSource =
                    Pair(
                        authResult.result.extData?.jsonValue?.toString() ?: "",
                        authResult.result.extData?.signature?.toString() ?: ""
                    )
                // Success needs errCode 0 and both strings non-empty. For example, errCode 0 with
                // a null signature gives "" and falls through to findError(0).
                return if (authResult.result.errCode == 0 && plainSource.first.isNotEmpty() && plainSource.second.isNotEmpty()) {
                    AuthResult.Telteno(askResult, authKeyResult, plainSource)
                } else {
                    // Code 1020 is still mapped and returned as a failure, only without the info
                    // report.
                    if (authResult.result.errCode != 1020) {
                        ReporterHub.reportInfo(
                            KModule.securityCenter,
                            "telteno",
                            "auth fail, authChannel: $authType, plainResult: ${authResult.result}"
                        )
                    }
                    // TeltenoErrorCodes.lookup maps the raw code to the pair of code and message
                    // that is returned.
                    TeltenoErrorCodes.findError(authResult.result.errCode)
                        .let {
                            AuthResult.Fail(it.first, it.second)
                        }
                }
            }
            else -> {
                // Any event other than Auth ends activation with the fixed code 1000.
                return AuthResult.Fail(
                    1000,
                    "切换支付方式"
                )
            }
        }
    }

    override suspend fun auth(context: Context, authType: Int, bizSequence: String): AuthAction {
        loger.i("verify bio auth: $authType")
        // The resolved type and its name become the default auth type passed to TeltenoAuther,
        // while the caller's authType still chooses between the face path and the fingerprint
        // path.
        val actualAuthType = LanvaRexAuth.resolvePayType(authType)
        val authResult = doBioAuth(
            context,
            authType,
            bizSequence,
            Pair(actualAuthType, AuthTypes.getAuthTypeName(actualAuthType)),
            false,
        )

        when (authResult) {
            // Switch and UserCancel map straight to actions with no report, and only Auth events
            // are checked for a payload.
            AuthEvent.Switch -> return AuthAction.Switch
            is AuthEvent.Auth -> {
                val authResultImpl = Pair(
                    authResult.result.extData?.jsonValue?.toString() ?: "",
                    authResult.result.extData?.signature?.toString() ?: ""
                )
                return if (authResult.result.errCode == 0 && authResultImpl.first.isNotEmpty() && authResultImpl.second.isNotEmpty()) {
                    AuthAction.Telteno(authResultImpl)
                } else {
                    // Unlike activation, this path reports every failure, including code 1020.
                    ReporterHub.reportError(
                        KModule.securityCenter,
                        "telteno",
                        "auth fail, authChannel: $authType, authResult: ${authResult.result}"
                    )
                    // Code 1006 clears the stored auth key for this authType, and the code is then
                    // still mapped and returned as a failure like any other.
                    if (authResult.result.errCode == 1006) {
                        LanvaRexAuth.clearAuthKey(authType)
                    }
                    // For type 34 a 1020 result gives code 1001 with an empty message, instead of
                    // the TeltenoErrorCodes mapping.
                    if (authType == 34 && authResult.result.errCode == 1020) {
                        return AuthAction.Fail(1001, "")
                    }
                    TeltenoErrorCodes.findError(authResult.result.errCode)
                        .let {
                            return AuthAction.Fail(it.first, it.second)
                        }
                }
            }
            AuthEvent.UserCancel -> return AuthAction.Cancel
        }
    }

    /**
     * Type 33 goes to the face flow and every other value goes to the fingerprint flow. isActive
     * matters only for the face flow.
     */
    suspend fun doBioAuth(
        context: Context,
        authType: Int,
        bizInfo: String,
        defaultAuthType: Pair<Int, String>,
        isActive: Boolean
    ): AuthEvent = if (authType == 33) {
        startBioAuthForFaceAndRetryIfVerifyFail(
            context,
            bizInfo,
            defaultAuthType,
            isActive,
            Triple("使用面容验证完成本次操作", "", "立即验证")
        )
    } else {
        startBioAuthCoroutineForFinger(context, bizInfo, defaultAuthType)
    }


    /**
     * The coroutine suspends until the listener delivers an event, with no timeout here.
     */
    private suspend fun startBioAuthCoroutineForFinger(
        context: Context,
        bizInfo: String,
        defaultAuthType: Pair<Int, String>,
    ): AuthEvent = suspendCoroutine {
        val listener = object : TeltenoAuther.AuthListener {
            // the listener may report more than once; only the first result resumes
            private var alreadyResumeFingerAuth = false

            override fun onAuthEvent(result: AuthEvent) {
                if (!alreadyResumeFingerAuth) {
                    it.resume(result)
                    alreadyResumeFingerAuth = true
                }
            }
        }
        // The fingerprint path always passes 34 to TeltenoAuther, whatever authType the caller
        // gave, and the session id comes from bizInfo.
        TeltenoAuther(
            context,
            34,
            defaultAuthType,
            listener
        ).startBiometricAuthentication(BaseAuther.getSessionId(bizInfo))
    }

    /**
     * This function can call itself after a face verification failure, so one outer call may go
     * through several prompts before it resumes.
     */
    private suspend fun startBioAuthForFaceAndRetryIfVerifyFail(
        context: Context,
        bizInfo: String,
        defaultAuthType: Pair<Int, String>,
        isActive: Boolean,
        dialogText: Triple<String, String, String>
    ): AuthEvent =
        suspendCoroutine {
            // The prompt start is kept as a lambda because both the direct path and the dialog's
            // confirm branch use it.
            val startTeltenoAuth = {
                val listener = object : TeltenoAuther.AuthListener {
                    // the listener may report more than once; only the first result is handled
                    private var alreadyResumeFaceAuth = false

                    override fun onAuthEvent(result: AuthEvent) {
                        if (alreadyResumeFaceAuth) return
                        alreadyResumeFaceAuth = true
                        // On code 1017 the flag is already set, so the continuation is resumed by
                        // the nested retry on the app scope instead. The retry passes isActive
                        // false, which shows the guide dialog again with retry wording, and this
                        // repeats as long as 1017 keeps coming back.
                        if (result is AuthEvent.Auth && result.result.errCode == 1017) {
                            AppCoroutineScope.get().launch {
                                ToastHelper.showText("面容验证失败，请重试")
                                val authResult = startBioAuthForFaceAndRetryIfVerifyFail(
                                    context,
                                    bizInfo,
                                    defaultAuthType,
                                    false,
                                    Triple("面容验证失败", "使用面容验证完成本次操作", "重试")
                                )
                                it.resume(authResult)
                            }
                        } else {
                            it.resume(result)
                        }
                    }

                }
                TeltenoAuther(
                    context,
                    33,
                    defaultAuthType,
                    listener
                ).startBiometricAuthentication(BaseAuther.getSessionId(bizInfo))
            }
            // During activation the prompt starts at once, without the guide dialog.
            if (isActive) {
                startTeltenoAuth.invoke()
            } else {
                // The dialog is awaited on the app scope because the suspendCoroutine block itself
                // cannot suspend.
                AppCoroutineScope.get().launch {
                    reporter.withVParam1(BaseAuther.sessionKey).browse("app_native.faceid_verify.faceid_verify_immediately")
                    when (val alertResult =
                        BioAuthGuideDialog.showAndAwait(
                            context,
                            33,
                            defaultAuthType.second,
                            dialogText
                        )) {
                        is BioAuthResult.Cancel -> {
                            // A cancel in the dialog comes back as an Auth event with code 1020,
                            // not as UserCancel, so callers handle it through the failure mapping.
                            it.resume(
                                AuthEvent.Auth(SoterProcessAuthenticationResult(1020, "user canceled", null))
                            )
                        }
                        is BioAuthResult.Failure -> {
                            // Code 2 resumes with Switch, and code 1 logs a click and then starts
                            // the prompt, whose listener resumes the coroutine later.
                            if (alertResult.code == 2) {
                                it.resume(AuthEvent.Switch)
                            } else if (alertResult.code == 1) {
                                reporter.withVParam1(BaseAuther.sessionKey).click("app_native.faceid_verify.faceid_verify_immediately")
                                startTeltenoAuth.invoke()
                            }
                        }
                    }
                }
            }
        }
}
