/*
 * Starts hot-fix support on the main thread with the device ID. It does so only when `CrashGuard`
 * reports no crash loop and the terms have been confirmed; otherwise the task does nothing and
 * returns null.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import com.rousetime.android_startup.manager.StartupCacheManager
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.system.hotfix.RFixHelper
import app.common2.AppContext
import app.deviceid.DeviceInfo
import app.safemode.CrashGuard
import app.attrs2.TermConfirmManager

class HotFixTask : BaseTask() {
    init {
        StartupCacheManager.d.a().e(HotFixTask::class.java)
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override suspend fun doOnCreate(context: Context): Any? {
        // If either check fails, this call does not start the hot fix and nothing here retries it
        // later in the same run.
        if (!CrashGuard.getInstance().isCrashLoop && TermConfirmManager.isConfirmed()) {
            //只有用户同意协议后，才初始化热更新
            val deviceId = DeviceInfo.getDeviceId()
            RFixHelper.start(AppContext.getApplication(), deviceId)
        }
        return null
    }

    override fun getTaskName(): String {
        return "HotFixTask"
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun isCoreTask(): Boolean {
        return true
    }
}
