package sessionswitch

import app.config.ConfigCenter

/** Gray switch of the KMM tab (session) service: on, KmmServiceSetupTask activates its KMM implementation. */
object SessionSwitch {
    const val KEY = "kmm_session_enabled"

    fun isKmmEnabled(): Boolean = ConfigCenter.getInstance().getBoolean(KEY, false)
}
