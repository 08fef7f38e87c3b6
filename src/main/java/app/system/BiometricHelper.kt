package app.system

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators

/**
 * Biometric state as the lock settings read it: supported means the device has usable biometric
 * hardware, ready means something is also enrolled (see password.BiometricHelper).
 */
object BiometricHelper {

    @JvmStatic
    fun isBiometricSupported(context: Context): Boolean =
        when (BiometricManager.from(context)
            .canAuthenticate(Authenticators.BIOMETRIC_STRONG or Authenticators.BIOMETRIC_WEAK)) {
            BiometricManager.BIOMETRIC_SUCCESS, BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> true
            else -> false
        }

    @JvmStatic
    fun isBiometricReady(context: Context): Boolean =
        com.tencent.fennovex.password.BiometricHelper.isAuthenticationAvailable(context)

    /** Opens the system security settings, where biometrics are enrolled. */
    @JvmStatic
    fun openSecuritySettings(context: Context) {
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
