package safeconfig

import app.jsbridge.DeviceModule

/**
 * Biometric pay is switched off on a rooted device.
 */
object BioSwitch {
    @JvmStatic
    fun isDisabled(): Boolean = DeviceModule().isRooted()
}
