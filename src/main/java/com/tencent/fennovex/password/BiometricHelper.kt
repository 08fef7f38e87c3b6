/*
 * Answers two questions about the device's biometrics from a Context: whether the user can
 * authenticate now, and whether a sensor exists even with nothing enrolled. Each check branches on
 * API level, asking androidx BiometricManager from Q onward and the platform FingerprintManager
 * service below it. Neither function keeps state, so they can be called in any order.
 */
package com.tencent.fennovex.password

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators

/**
 * Each call queries the system again, so results follow enrollment changes made since the last
 * call.
 */
object BiometricHelper {

    /**
     * 是否支持指纹功能
     */
    fun isAuthenticationAvailable(context: Context): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val biometricManager = BiometricManager.from(context)
            // Accepting strong or weak biometrics lets a weak-only sensor count as usable; any
            // status not listed below also maps to false.
            return when (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG or
                    Authenticators.BIOMETRIC_WEAK)) {

                //确认应用程序可以通过生物识别进行身份验证。
                BiometricManager.BIOMETRIC_SUCCESS -> true

                //不支持生物识别 (BIOMETRIC_ERROR_NO_HARDWARE) 或生物识别功能当前不可用 (BIOMETRIC_ERROR_HW_UNAVAILABLE)。
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> false

                //用户当前没有可用于身份验证的生物识别，但用户可以采取措施解决此问题。
                //它可以向用户发送一个 Intent,请求他们注册对其身份进行身份验证所需的生物识别凭据。
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> false

                else -> false
            }
        } else {
            // The safe cast gives null when the service is absent or of another type, so such
            // devices get false instead of an exception.
            val mFingerprintManager: FingerprintManager? =
                context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager

            if (mFingerprintManager?.isHardwareDetected == true) {
                // The == true check rules out null, allowing this call; below Q, availability also
                // needs at least one enrolled fingerprint.
                return mFingerprintManager.hasEnrolledFingerprints()
            }
            return false
        }
    }

    /**
     * 是否有指纹硬件
     */
    fun hasFingerprintHardware(context: Context): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val biometricManager = BiometricManager.from(context)
            // On API 29 and above this is true if the no-argument check succeeds or reports only
            // that nothing is enrolled. Below 29, detected hardware alone is enough, even with
            // nothing enrolled.
            val result = biometricManager.canAuthenticate()
            if (result == BiometricManager.BIOMETRIC_SUCCESS ||
                    result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                return true
            } else {
                return false
            }
        } else {
            val mFingerprintManager: FingerprintManager? =
                context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager

            if (mFingerprintManager?.isHardwareDetected == true) {
                return true
            }
            return false
        }
    }
}
