/*
 * Runs one biometric authorize-and-sign request through SoterWrapperApi and reports its outcome to
 * authListener. The constructor chooses a face or fingerprint recognizer from biometricType, and
 * the fingerprint one shares this class's canceller and listener. startBiometricAuthentication
 * refreshes the canceller, then builds parameters with a challenge source and a signature
 * uploader. Wrapper state callbacks start the recognizer and show retry text on a failed match.
 * The final result is delivered on the app coroutine scope, where recognizer.finish completes
 * before AuthEvent.Auth is emitted.
 */
package com.tencent.fennovex.safecenter.telteno

import android.content.Context

import com.tencent.fennovex.safecenter.telteno.ui.FaceRecognizing
import com.tencent.fennovex.safecenter.telteno.ui.FingerRecognizing
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import logging.LoggerFactory

import app.telteno.ChallengeNet
import app.telteno.UploadSignatureNet

import recognition.Recognizer

import coroutine.AppCoroutineScope

/**
 * Runs one Telteno authorize-and-sign flow and reports its result to authListener.
 */
class TeltenoAuther(
    private val context: Context,
    private val biometricType: Int,
    switchPire: Pair<*, String>,
    private val authListener: AuthListener,
) {

    private val loger by lazy { LoggerFactory.create("safe.center") }

    /**
     * Created lazily; building a fingerprint recognizer touches it during construction, otherwise
     * the refresh call does. The same instance is refreshed before each request and passed to the
     * wrapper.
     */
    private val mCanceller by lazy { SoterBiometricCanceller() }

    /* 认证对象：人脸、指纹 */
    private val recognizer: Recognizer =
        if (biometricType == 33) {
            // Only code 33 selects face; every other value, unknown ones included, falls through
            // to the fingerprint recognizer.
            FaceRecognizing(context)
        } else {
            FingerRecognizing(context, switchPire, mCanceller, authListener)
        }

    /**
     * The cancellation signal is refreshed before the request so this request gets a new one; the
     * challenge string is wrapped in ChallengeNet for the signing step.
     */
    fun startBiometricAuthentication(challenge: String) {
        /* 刷新取消对象 */
        mCanceller.refreshCancellationSignal()
        /* 开启验证 */
        SoterWrapperApi.requestAuthorizeAndSign(
            { res: SoterProcessAuthenticationResult ->
                AppCoroutineScope.scope().launch {
                    loger.i("telteno auth result: $res")
                    // finish receives whether the result succeeded, and awaiting it before
                    // notifying means the listener hears of the result only after the recognizer
                    // has finished.
                    val dismiss = async {
                        recognizer.finish(res.isSuccess)
                    }
                    dismiss.await()
                    authListener.onAuthEvent(AuthEvent.Auth(res))
                }
            },
            AuthenticationParam.AuthenticationParamBuilder()
                .setScene(1)
                .setBiometricType(with(BiometricTypes) { biometricType.mapBiometricType() })
                .setContext(context)
                .setTeltenoBiometricCanceller(mCanceller)
                .setIWrapGetChallengeStr(ChallengeNet(challenge))
                .setIWrapUploadSignature(UploadSignatureNet())
                .setTeltenoBiometricStateCallback(object : SoterBiometricStateCallback {
                    override fun onStartAuthentication() {
                        loger.d("onStartAuthentication")
                        recognizer.start()
                    }

                    override fun onAuthenticationSucceed() {
                        loger.d("onAuthenticationSucceed")
                    }

                    override fun onAuthenticationCancelled() {
                        loger.d("onAuthenticationCancelled")
                    }

                    // A failed match only shows a retry message on the recognizer; cancellations
                    // and errors below are just logged here.
                    override fun onAuthenticationFailed() {
                        loger.d("onAuthenticationFailed")
                        recognizer.onError("验证失败，请重试")
                    }

                    override fun onAuthenticationError(
                        errorCode: Int,
                        errorString: CharSequence
                    ) {
                        loger.d("onAuthenticationError: $errorCode, $errorString")
                    }

                    override fun onAuthenticationHelp(
                        helpCode: Int,
                        helpString: CharSequence
                    ) {
                    }

                })
                .build()
        )
    }

    /**
     * Receives events from this flow; the fingerprint recognizer is handed the same listener.
     */
    interface AuthListener {
        fun onAuthEvent(bioEvent: AuthEvent)
    }

    companion object
}
