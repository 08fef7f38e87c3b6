/*
 * Wraps the androidx BiometricPrompt so a fingerprint or face check reports its outcome as a
 * success flag, a numeric code and a message to one listener. A caller sets the listener, then
 * calls authenticateFragment or authenticateActivity. Each call builds a fresh prompt with a
 * callback from createCallback and shows it through showPrompt. The callback maps outcomes to
 * codes: 0 success, 1 lockout, 2 one rejected attempt, 3 cancel, 6 nothing enrolled, and 4 or 5
 * for any other error, depending on whether the type is TYPE_LOGIN_APP.
 */
package com.tencent.fennovex.password.gesturelock

import android.content.Context
import android.text.TextUtils
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.res.StringIds

/**
 * 生物识别验证器(指纹解锁和人脸解锁)
 */
class BiometricVerifier() {
    /**
     * Read when each callback fires rather than when the prompt is built, so the listener set most
     * recently gets the result; while it is null, outcomes are dropped.
     */
    private var listener: VerifyResultListener? = null
    private var title = "生物认证"
    private var description = "点击使用指纹/面容解锁"
    private var negativeButtonText = "取消"
    /**
     * Fallback text used by every error branch when the system error string is empty.
     */
    private val unavailableMessage = "当前指纹/面容不可用，请稍候重试"

    fun setListener(listener: VerifyResultListener) {
        this.listener = listener
    }

    private fun createCallback(type: VerifyType, context: Context): BiometricPrompt.AuthenticationCallback {
        return object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                when (errorCode) {
                    BiometricPrompt.ERROR_CANCELED, BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                        listener?.onResult(false, 3, if (TextUtils.isEmpty(errString)) unavailableMessage else errString.toString())
                    }
                    // Temporary and permanent lockout both report code 1, so the listener cannot
                    // tell them apart.
                    BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                        listener?.onResult(false, 1, if (TextUtils.isEmpty(errString)) unavailableMessage else errString.toString())
                    }
                    BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                        listener?.onResult(false, 6, if (TextUtils.isEmpty(errString)) unavailableMessage else errString.toString())
                    }
                    else -> {
                        // Example: a hardware-unavailable error gives code 4 for TYPE_LOGIN_APP
                        // and code 5 for any other type.
                        if (type == VerifyType.TYPE_LOGIN_APP) {
                            listener?.onResult(false, 4, if (TextUtils.isEmpty(errString)) unavailableMessage else errString.toString())
                        } else {
                            listener?.onResult(false, 5, if (TextUtils.isEmpty(errString)) unavailableMessage else errString.toString())
                        }
                    }
                }
            }

            /**
             * BiometricPrompt calls this for a single unrecognised attempt while the prompt stays
             * open, so code 2 can arrive several times before a final success or error.
             */
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                listener?.onResult(false, 2, context.getString(StringIds.verifyFailed))
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                listener?.onResult(true, 0, "")
            }
        }
    }

    private fun showPrompt(prompt: BiometricPrompt) {
        // Device credentials are not among the allowed authenticators, so the builder needs the
        // negative button text. Turning confirmation off lets passive face unlock finish without
        // an extra tap.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK)
            .setConfirmationRequired(false)
            .setTitle(title)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
        prompt.authenticate(promptInfo)
    }

    fun authenticateFragment(fragment: Fragment, type: VerifyType) {
        // requireContext throws if the fragment is not attached, so call this only while it is
        // attached.
        val context = fragment.requireContext()
        val biometricPrompt = BiometricPrompt(fragment, createCallback(type, context))
        showPrompt(biometricPrompt)
    }

    fun authenticateActivity(activity: FragmentActivity, type: VerifyType) {
        // The activity also supplies the context used to load the failure string.
        val biometricPrompt = BiometricPrompt(activity, createCallback(type, activity))
        showPrompt(biometricPrompt)
    }
}
