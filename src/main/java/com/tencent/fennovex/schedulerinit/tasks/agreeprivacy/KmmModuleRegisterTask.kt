/*
 * Registers the KMM business modules on the main thread, and the main thread waits for it. First
 * the URL service is installed as the global domain strategy, then six modules are registered
 * under fixed string keys with `KBusinessEntry`. Registration order here does not depend on the
 * results of earlier calls.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import app.bridge3.ConfigModule
import app.bridge3.DeviceInfoModule
import app.bridge3.SplashModule
import app.bridge3.TabBarModule
import com.cybelio.kmm.KBusinessEntry
import com.tencent.fennovex.kmmclient.module.KGuestureModule
import com.tencent.fennovex.kmmclient.module.KLoginModule
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.url_impl.IUrlService
import netreq.DomainStrategy
import netreq.setGlobalStrategy
import router2.ServiceLocator

class KmmModuleRegisterTask : BaseTask() {
    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override suspend fun doOnCreate(context: Context): Any? {
        val urlService = ServiceLocator.getService(IUrlService::class.java)
        // Throws ClassCastException if the URL service does not implement DomainStrategy. The
        // strategy is set before any module is registered.
        setGlobalStrategy(urlService as DomainStrategy)
        //注册KMM的module
        KBusinessEntry.registerModule("LoginModule", KLoginModule())
        // Callers look modules up by these keys, and the keys need not match the class names (for
        // example, `ConfigModule` is registered under "TalbelorModule"), so renaming a key breaks
        // any lookup that uses the old string.
        KBusinessEntry.registerModule("GuestureModule", KGuestureModule())
        KBusinessEntry.registerModule("TalbelorModule", ConfigModule())
        KBusinessEntry.registerModule("DeviceModule", DeviceInfoModule())
        KBusinessEntry.registerModule("SplashModule", SplashModule())
        KBusinessEntry.registerModule("TabModule", TabBarModule())
        return null
    }

    override fun isCoreTask(): Boolean {
        return true
    }

    override fun getTaskName(): String {
        return "KmmModuleRegisterTask"
    }
}
