package kmmswitch

import app.config.ConfigCenter

/** Global gray switch of the KMM service implementations: off, KmmServiceSetupTask keeps the native ones. */
object KmmSwitch {
    const val KEY = "kmm_enabled"

    fun isEnabled(): Boolean = ConfigCenter.getInstance().getBoolean(KEY, false)
}
