package app.gray

import app.config.ConfigCenter

/** Gray switch of the second tab service: on, the tab bar comes from "kmm/tabServiceV2". */
object TabSwitch {
    const val KEY = "tab_v2_enabled"

    fun isEnabled(): Boolean = ConfigCenter.getInstance().getBoolean(KEY, false)

    fun isTabV2Enabled(): Boolean = isEnabled()
}
