/*
 * Sets up the method-monitoring host, AppHost. init builds a throwaway instance that applies
 * sampling for the fixed appVersion, then registers a global config and a device rule and calls
 * AppHost.init. Only after that does it hand over device properties, and only when the terms are
 * confirmed. The other companion calls re-apply sampling or add the user id later. Any failure
 * inside init is logged and swallowed.
 */
package com.tencent.fennovex.methodprotection

import android.os.Build
import app.attrs2.TermConfirmManager
import app.common2.AppContext
import app.deviceid.DeviceInfo
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.GlobalConfigType
import monitor.AppHost
import sampling.setSampleRate
import logging.Logger3
import router2.ServiceLocator

class MethodProtectionV2 {

    companion object {
        /**
         * Fixed at RELEASE, so configureSampling takes its empty branch and no sampling rate is
         * set, both from init and from applySamplingRules.
         */
        private val appVersion: AppVersion = AppVersion.RELEASE

        fun init() {
            Logger3.info("MethodProtectionV2 init: ")
            try {
                MethodProtectionV2().apply {
                    configureSampling()
                    initMonitor()
                    // The flag is read only once the terms are confirmed, and is false otherwise.
                    // So the check below passes exactly when the terms are confirmed, and
                    // properties are then set whatever the flag holds.
                    val enableRightlyForceNoHook = if (TermConfirmManager.isConfirmed()) {
                        ServiceLocator.getService(IConfigService::class.java)
                            .getBoolean("enableRightlyForceNoHook", false)
                    } else {
                        false
                    }
                    Logger3.info("enableRightlyForceNoHook: $enableRightlyForceNoHook")
                    if (TermConfirmManager.isConfirmed() || enableRightlyForceNoHook) {
                        setAppProperties()
                    }
                }
            } catch (throwable: Throwable) {
                // Catches any Throwable from the steps above. A failure part-way leaves the later
                // steps undone: for example, if initMonitor throws, no properties are set.
                Logger3.error(throwable.toString())
            }
        }

        /**
         * 当用户同意隐私协议后，收集一些初始化信息
         */
        fun setAppProperties() {
            Logger3.info("setAppPropertyAllowed called")
            AppHost.setPropertyAllowed(true)
            AppHost.setProperty(PMonitorInitParam.Property.APP_UNIQUE_ID, DeviceInfo.getDeviceId())
            AppHost.setProperty(PMonitorInitParam.Property.SYS_MODEL, Build.MODEL)
            AppHost.setProperty(PMonitorInitParam.Property.SYS_BRAND, Build.BRAND)
            AppHost.setProperty(PMonitorInitParam.Property.SYS_VERSION_INT, Build.VERSION.RELEASE)
        }

        /** Applies the sampling rules again (a login or logout changes them). */
        fun applySamplingRules() = MethodProtectionV2().configureSampling()

        fun setUserId() {
            if (KCookieHelper.hasLoginInfo() || KCookieHelper.isLoggedIn()) {
                AppHost.setProperty(PMonitorInitParam.Property.APP_USER_ID, KCookieHelper.getCookieInfo().getUserId());
            }
        }
    }

    /**
     * Picks the rates from the companion's appVersion. DEBUG sets 1.0 with 2000 and adds four
     * scenes at 1.0 with 100 each. GRAY sets 0.1 with 35. RELEASE changes nothing.
     */
    private fun configureSampling() {
        when (appVersion) {
            AppVersion.DEBUG -> {
                AppHost.getConfig().setSampleRate(1.0, 2000)
                    .addSceneSample("before", 1.0, 100)
                    .addSceneSample("illegal_scene", 1.0, 100)
                    .addSceneSample("back", 1.0, 100)
                    .addSceneSample("high_freq", 1.0, 100)
            }
            AppVersion.GRAY -> {
                AppHost.getConfig().setSampleRate(0.1, 35)
            }
            AppVersion.RELEASE -> {
            }
        }
    }

    private fun initMonitor() {
        val param = PMonitorInitParam.a_2("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", AppContext.getApplication())
        param.c(false)
        // The global config and the device rule are placed on AppHost's config before AppHost.init
        // runs at the end of this method.
        AppHost.getConfig().applyGlobalConfig(GlobalConfigType.COMPLIANCE_TEST)

        AppHost.getConfig().addRule("device", "BU#MODEL").withGeneralRule(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE).submit()
        AppHost.init(param.a())
    }

    enum class AppVersion {
        DEBUG, GRAY, RELEASE
    }
}
