package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import app.common2.AppContext
import appmanager.AppManagerService
import appmodule.DeviceModule
import appmodule.ShiplyModule
import appmodule.SplashModule
import appmodule.TabModule
import com.cybelio.kmm.engine.KServiceEngine
import com.cybelio.kmm.engine.initKmpServices
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.kmm.adapter.AppManagerServiceAdapter
import com.tencent.fennovex.kmmclient.module.KGuestureModule
import com.tencent.fennovex.kmmclient.module.KLoginModule
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.url_impl.IUrlService
import host.HostStrategyRegistry
import host.IHostStrategy
import interceptor.NetworkInterceptor
import kmmsession.KmmSessionModule
import kmmswitch.KmmSwitch
import loginservice.LoginService
import modulehub.ModuleHub
import nativeregistry.NativeRegistry
import nativeservice.NativeBridgeProvider
import nativeservice.NetworkServiceImpl
import nativeservice.ServiceFactory
import nativeservice.StorageServiceImpl
import networkservice.NetworkService
import router2.ServiceLocator
import sessionservice.SessionService
import sessionservice.SessionServiceImpl
import sessionswitch.SessionSwitch
import storageservice.StorageService

/**
 * 注册 KMM 模块与服务，并按开关决定各服务激活 KMM 还是 native 实现。
 */
class KmmServiceSetupTask : BaseTask() {

    /**
     * The task is created on the main thread, and the main thread waits for it to finish.
     */
    override fun getTaskName() = "KmmServiceSetupTask"

    override fun callCreateOnMainThread() = true

    override fun waitOnMainThread() = true

    override fun isCoreTask() = true

    override suspend fun doOnCreate(context: Context): Any? {
        // IUrlService 作为宿主策略注册
        HostStrategyRegistry.register(ServiceLocator.get(IUrlService::class.java) as IHostStrategy)

        // === KMM 模块注册 ===
        ModuleHub.register("LoginModule", KLoginModule())
        ModuleHub.register("GuestureModule", KGuestureModule())
        ModuleHub.register("ShiplyModule", ShiplyModule())
        ModuleHub.register("DeviceModule", DeviceModule())
        ModuleHub.register("SplashModule", SplashModule())
        ModuleHub.register("TabModule", TabModule())

        // 绑定 Context 后挂上网络拦截器
        ModuleHub.attach(context).addInterceptor(NetworkInterceptor(AppContext.get()))

        NativeRegistry.register(NativeBridgeProvider(), ServiceFactory())

        // === KMM 服务注册到 KServiceEngine ===
        initKmpServices()
        KServiceEngine.registerNative(NetworkService::class) { NetworkServiceImpl() }
        KServiceEngine.registerNative(StorageService::class) { StorageServiceImpl() }
        KServiceEngine.registerNative(AppManagerService::class) { AppManagerServiceAdapter() }
        KServiceEngine.activateNative(NetworkService::class)
        KServiceEngine.activateNative(StorageService::class)

        // 开关 `kmm_appmanager_enabled` 决定 AppManagerService 走 KMM 还是 native 实现，读取失败按关闭处理
        val appManagerKmmEnabled = try {
            if (KmmSwitch.isEnabled()) {
                ServiceLocator.get(IConfigService::class.java).getBoolean("kmm_appmanager_enabled", false)
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
        if (appManagerKmmEnabled!!) {
            KServiceEngine.activateKmm(AppManagerService::class)
        } else {
            KServiceEngine.activateNative(AppManagerService::class)
        }

        // Session uses KMM only when both the global and session switches are on. Its native
        // factory is registered only in the else branch, so it exists only when native is chosen.
        if (KmmSwitch.isEnabled() && SessionSwitch.isKmmEnabled()) {
            KServiceEngine.activateKmm(SessionService::class)
        } else {
            KServiceEngine.registerNative(SessionService::class) { SessionServiceImpl() }
            KServiceEngine.activateNative(SessionService::class)
        }

        // Login and the KMM session module are always activated as KMM, whatever the switches say.
        KServiceEngine.activateKmm(LoginService::class)
        KServiceEngine.activateKmm(KmmSessionModule::class)
        return null
    }
}
