/*
 * Holds app-wide settings: a log switch read from shared preferences, plus mutable URL fields for
 * domain configuration and the startup notice, all exposed to Java as static members.
 */
package com.tencent.fennovex.config_impl.appconfig

import app.common2.AppContext
import com.cybelio.kmm.kutils.SharedPrefHelper

object AppConfig {
    @JvmStatic
    fun isLogEnabled(): Boolean = logEnabled.value

    @JvmField
    var domainConfigUrls: Array<String> = arrayOf(
        "https://www.fundsite.example/resources/vtools/domain_config_utf8.json",
        "https://www.fundmirror-one.example/resources/vtools/domain_config_utf8.json",
        "https://www.fundmirror-two.example/resources/vtools/domain_config_utf8.json",
    )

    @JvmField
    var startupNoticeUrl: String =
        "https://www.fundsite.example/resources/vtools/app_startup_notice_utf8.json"

    /**
     * Read once on first access, so later changes to the preference are not seen in this process.
     */
    private val logEnabled = lazy {
        SharedPrefHelper.getValue(AppContext.getApplication(), "isAppDebug", false) as Boolean
    }
}
