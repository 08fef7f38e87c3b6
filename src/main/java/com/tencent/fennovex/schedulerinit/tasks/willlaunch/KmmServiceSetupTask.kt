/*
 * Startup task that wires up the KMM layer. It installs the URL service as the global domain
 * strategy, registers named KMM bridge modules and binds the context. It then registers native
 * service factories and chooses, for each service, whether the KMM or the native implementation is
 * active. Every native factory is registered before its activateNative call, so each activation
 * finds a factory. AppManagerService and SessionService are chosen at run time from switches,
 * while LoginService and KmmSessionModule are always activated on the KMM side.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import appmanager.AppManagerService
import app.bridge3.ConfigModule as ShiplyModule
import app.bridge3.DeviceInfoModule as DeviceModule
import app.bridge3.SplashModule
import app.bridge3.TabBarModule as TabModule
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.engine.KServiceEngine
import com.cybelio.kmm.engine.initKmpServices
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.kmm.adapter.AppManagerServiceAdapter
import com.tencent.fennovex.kmmclient.module.KGuestureModule
import com.tencent.fennovex.kmmclient.module.KLoginModule
import com.tencent.fennovex.kmmclient.module.KSafeCenterModule
import com.tencent.fennovex.kmmclient.module.KUpgraderModule
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.url_impl.IUrlService
import kmmsession.KmmSessionModule
import kmmswitch.KmmSwitch
import loginservice.LoginService
import nativeservice.BadgeServiceImpl
import nativeservice.NetworkServiceImpl
import nativeservice.PushServiceImpl
import nativeservice.StorageServiceImpl
import nativeservice.TestServiceImpl
import netreq.DomainStrategy
import netreq.setGlobalStrategy
import networkservice.NetworkService
import router2.ServiceLocator
import service.IBadgeService
import service.IPushService
import sessionservice.SessionService
import sessionservice.SessionServiceImpl
import sessionswitch.SessionSwitch
import storageservice.StorageService
import testing.ITestService

/**
 * 注册 KMM 模块与服务，并按开关决定各服务激活 KMM 还是 native 实现。
 */
class KmmServiceSetupTask : BaseTask() {

    override fun getTaskName() = "KmmServiceSetupTask"

    override fun callCreateOnMainThread() = true

    override fun waitOnMainThread() = true

    override fun isCoreTask() = true

    override suspend fun doOnCreate(context: Context): Any? {
        // IUrlService 作为宿主策略注册
        setGlobalStrategy(ServiceLocator.get(IUrlService::class.java) as DomainStrategy)

        // === KMM 模块注册 ===
        KBusinessEntry.registerModule("LoginModule", KLoginModule())
        KBusinessEntry.registerModule("GuestureModule", KGuestureModule())
        KBusinessEntry.registerModule("ShiplyModule", ShiplyModule())
        KBusinessEntry.registerModule("DeviceModule", DeviceModule())
        KBusinessEntry.registerModule("SplashModule", SplashModule())
        KBusinessEntry.registerModule("TabModule", TabModule())
        KBusinessEntry.registerModule("UpgraderModule", KUpgraderModule())
        KBusinessEntry.registerModule("SafeCenterModule", KSafeCenterModule())

        // 绑定 Context（KMM 网络层没有拦截器入口；原生桥即 KServiceModule -> KmmServiceDispatcher，无需另行登记）
        KBusinessEntry.with(context)

        // === KMM 服务注册到 KServiceEngine ===
        initKmpServices()
        KServiceEngine.registerNative(NetworkService::class) { NetworkServiceImpl() }
        KServiceEngine.registerNative(StorageService::class) { StorageServiceImpl() }
        KServiceEngine.registerNative(AppManagerService::class) { AppManagerServiceAdapter() }
        KServiceEngine.registerNative(IBadgeService::class) { BadgeServiceImpl() }
        KServiceEngine.registerNative(IPushService::class) { PushServiceImpl() }
        KServiceEngine.registerNative(ITestService::class) { TestServiceImpl() }
        KServiceEngine.activateNative(NetworkService::class)
        KServiceEngine.activateNative(StorageService::class)
        KServiceEngine.activateNative(IBadgeService::class)
        KServiceEngine.activateNative(IPushService::class)
        KServiceEngine.activateNative(ITestService::class)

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

        // Session needs both the global switch and its own switch, and unlike the AppManager
        // check, an exception here is not caught. Its native factory is registered only in the
        // fallback branch.
        if (KmmSwitch.isEnabled() && SessionSwitch.isKmmEnabled()) {
            KServiceEngine.activateKmm(SessionService::class)
        } else {
            KServiceEngine.registerNative(SessionService::class) { SessionServiceImpl() }
            KServiceEngine.activateNative(SessionService::class)
        }

        // Login and the session module have no native factory here and are activated on the KMM
        // side whatever the switches say.
        KServiceEngine.activateKmm(LoginService::class)
        KServiceEngine.activateKmm(KmmSessionModule::class)
        return null
    }
}
