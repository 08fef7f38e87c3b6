/*
 * Routes the SDK's log output through WxSdkLogger, then initialises the base service and the
 * mini-program service in that order. Only the base initialisation is wrapped in
 * SafeRunner.invokeSafely, under the name "initWXBase"; an exception from the mini-program
 * initialisation is not caught here.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import app.common2.AppContext
import app.diagnose.WxSdkLogger
import app.system.SafeRunner
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.wxbase.IWXBaseService
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService
import com.tencent.mm.opensdk.utils.Log
import logging.Logger3
import router2.ServiceLocator
import mitatia.MitaTiaTips

class WXMiniProgramTask : BaseTask() {
    override suspend fun doOnCreate(context: Context): Any?{
        Logger3.debug("doOnCreate" + AppContext.getProcessName() + "#" + Thread.currentThread().name)

        // Set before either service initialises, so their SDK logging already goes through
        // WxSdkLogger.
        Log.setLogImpl(WxSdkLogger())
        SafeRunner.invokeSafely("initWXBase") {
            val wxBaseService: IWXBaseService =
                ServiceLocator.get(
                    IWXBaseService::class.java
                )
            wxBaseService.initialize(context, MitaTiaTips)
        }
        
        // The config string is passed through unparsed. When the key is absent, the default JSON
        // maps the class name "android.telephony.TelephonyManager" to the method list ["listen"].
        val ignoreMiniProgramApis =
            ServiceLocator.get(IConfigService::class.java).getString(
                "ignoreMiniProgramApis",
                "{\"android.telephony.TelephonyManager\": [\"listen\"]}")
        ServiceLocator.get(IWXMiniProgramService::class.java).initialize(
            context, ignoreMiniProgramApis, false,
            MitaTiaTips
        )
        return null
    }

    override fun getTaskName(): String {
        return "WXMiniProgramTask"
    }

    override fun callCreateOnMainThread(): Boolean {
        // On the main thread only outside the main process; in the main process, doOnCreate runs
        // off the main thread.
        return !AppContext.isMainProcess()
    }

    override fun isCoreTask(): Boolean {
        return false
    }
}
