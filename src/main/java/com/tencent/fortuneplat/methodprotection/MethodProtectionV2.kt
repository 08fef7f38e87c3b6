/*
 * Sets up the method-call monitor through start(), which configures sampling, then initialises
 * MonitorHub with the app key, app id and application, then runs the hook setup, which does
 * nothing. Sampling is configured before MonitorHub.init is called. The compliance-test global
 * config is enabled only after init.
 */
package com.tencent.fortuneplat.methodprotection

import android.app.Application
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.config.GlobalConfigType
import db.MonitorHub

class MethodProtectionV2(private val application: Application) {
    /**
     * Starts as RELEASE and nothing shown reassigns it, so configureSampling takes the empty else
     * branch and sets no sampling rate.
     */
    private var appVersion = AppVersion.RELEASE

    fun start() {
        configureSampling()
        initMonitor()
        initHooks()
    }

    // 上报采样
    private fun configureSampling() {
        // DEBUG sets every rate to 1.0, the global one and each of the four named scenes; GRAY
        // sets only the global rate, to 0.1.
        when (appVersion) {
            AppVersion.DEBUG -> {
                MonitorHub.config()
                    .setSampleRate(1.0, 2000)
                    .setSceneSampleRate("before", 1.0, 100)
                    .setSceneSampleRate("illegal_scene", 1.0, 100)
                    .setSceneSampleRate("back", 1.0, 100)
                    // 高频调用采样
                    .setSceneSampleRate("high_freq", 1.0, 100)
            }

            AppVersion.GRAY -> {
                MonitorHub.config()
                    .setSampleRate(0.1, 35)
            }

            else -> {}
        }
    }

    // 初始化监控
    private fun initMonitor() {
        // 监控初始化
        MonitorHub.init(
            PMonitorInitParam.a_2(
                "YOUR_APP_KEY",
                "YOUR_APP_ID",
                application,
            ).a()
        )
        // 合规检测
        MonitorHub.config()
            .enableGlobalConfig(GlobalConfigType.COMPLIANCE_TEST)
    }

    // 初始化 Hook
    private fun initHooks() {
    }

    companion object {
    }

    enum class AppVersion {
        DEBUG, GRAY, RELEASE
    }
}
