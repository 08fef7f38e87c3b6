/*
 * Serves as the entry point of a business SDK. with stores the host context and initializes
 * key-value storage before returning an instance. updateConfig stores the AppConfig, then builds a
 * reporter from the cookie's user id, the platform name and the device id, and installs it in
 * ReporterHub only when creation succeeds. The first companion updateConfig also adds one cookie
 * listener that rebuilds the reporter on each cookie change. enable and disable start or stop
 * ModuleSwitch and record the state, which onAppForeground checks before restarting modules.
 */
package com.cybelio.kmm

import analytics.init as initAegisReporter
import analytics.ReporterHub
import app.jsbridge.DeviceModule
import app.state.AppStateConfig as AppConfig
import app.state.AppState
import app.storage.MmkvInitializer
import com.cybelio.kmm.business.helper.KCookieHelper
import platform.ModuleSwitch
import platform.PlatformInfo
import module.ModuleRegistry
import module.NativeModule

/**
 * SDK 入口
 *
 * 初始化 SDK，注册模块，配置参数,更新Cookie等
 *
 */
class KBusinessEntry {

    /**
     * 初始化上报器并设置
     */
    private fun syncConfig() {
        val userInfoExternal = KCookieHelper.getCookieInfo()
        // Reads AppState.context, so with must have run first.
        val reporterOrNull = initAegisReporter(
            AppState.context,
            PlatformInfo.getPlatformName(),
            userInfoExternal.getUserId(),
            DeviceModule().getDeviceId(),
        )
        // A null result leaves ReporterHub's current reporter unchanged.
        reporterOrNull?.let { reporter -> ReporterHub.setReporter(reporter) }
    }

    /**
     * 更新配置
     *
     * @param config AppConfig
     */
    fun updateConfig(config: AppConfig) {
        AppState.config = config
        syncConfig()
    }

    companion object {

        // 是否处于启用状态
        private var enabled = true

        // 是否已注册 Cookie 监听
        private var cookieListenerAdded = false

        /**
         * 初始化并创建入口
         */
        fun with(context: Any): KBusinessEntry {
            // Stored before storage initialization and before any reporter is built, since both
            // use the context.
            AppState.context = context
            MmkvInitializer.initialize(context)
            return KBusinessEntry()
        }

        /**
         * 禁用SDK
         */
        fun disable() {
            enabled = false
            ModuleSwitch.stop()
        }

        /**
         * 启用SDK
         */
        fun enable() {
            enabled = true
            ModuleSwitch.start()
        }

        /**
         * 按当前用户重建上报器（应用退到后台时调用）
         */
        fun syncConfig() {
            // Builds a throwaway instance only to reach the private instance method; no instance
            // state is involved.
            KBusinessEntry().syncConfig()
        }

        /**
         * 应用回到前台：SDK 启用时恢复模块运行
         */
        fun onAppForeground() {
            if (enabled) ModuleSwitch.start()
        }

        /**
         * 注册自定义模块
         */
        fun registerModule(moduleName: String, module: NativeModule) {
            ModuleRegistry.registerModule(moduleName, module)
        }

        fun updateConfig(config: AppConfig) {
            KBusinessEntry().updateConfig(config)
            // The reporter is rebuilt on every call, but the listener registration below runs only
            // on the first call.
            if (cookieListenerAdded) return
            cookieListenerAdded = true
            KCookieHelper.addCookieListener { cookie ->
                val reporterOrNull = initAegisReporter(
                    AppState.context,
                    PlatformInfo.getPlatformName(),
                    cookie.getUserId(),
                    DeviceModule().getDeviceId(),
                )
                reporterOrNull?.let { reporter -> ReporterHub.setReporter(reporter) }
            }
        }
    }
}
