/*
 * Encodes display, password and biometric settings as short numeric strings. Each function starts
 * from "0" and replaces it based on state read from ThemeManager, from the password service found
 * through ServiceLocator, or from BiometricHelper with the application context. Only the display
 * lookup catches exceptions; on failure it logs the error and returns "0".
 */
package app.res

import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.individual_service.ThemeModeType
import app.common2.AppContext
import logging.Logger3
import router2.ServiceLocator
import app.system.BiometricHelper
import app.theme2.ThemeManager

abstract class SettingsInfo {
    companion object {
        public fun getDisplayModeValue(): String {
            var number = "0"
            try {
                val mode = ThemeManager.getInstance().getThemeMode();
                when(mode) {
                    ThemeModeType.LIGHT -> number = "0"
                    ThemeModeType.DARK -> number = "1"
                    ThemeModeType.FOLLOW_SYSTEM -> number = "2"
                }
            } catch (e: Exception) {
                Logger3.error("getDisplayModeValue error: $e")
            }
            return number;
        }

        public fun getPasswordModeValue(): String {
            var number = "0"

            val passwordService = ServiceLocator.getService(IPasswordService::class.java)
            // Neither gesture nor fingerprint keeps "0", both give "5", gesture alone gives "2"
            // and fingerprint alone gives "3".
            if(!passwordService.isGestrueOpen() && !passwordService.isFingerprintOpen()) {
            } else if(passwordService.isGestrueOpen() && passwordService.isFingerprintOpen()) {
                number = "5"
            } else if(passwordService.isGestrueOpen()) {
                number = "2"
            } else if(passwordService.isFingerprintOpen()) {
                number = "3"
            }
            return number;
        }

        public fun getNetworkModeValue(): String {
            var number = "0"
            // Ready keeps "0", supported but not ready gives "1", and not supported gives "2".
            if(BiometricHelper.isBiometricReady(AppContext.getApplication())) {
            } else if(BiometricHelper.isBiometricSupported(AppContext.getApplication())) {
                number = "1"
            } else {
                number = "2"
            }
            return number
        }
    }
}
