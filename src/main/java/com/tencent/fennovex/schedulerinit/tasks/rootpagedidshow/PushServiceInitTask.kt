/*
 * Starts the push service at startup by looking up IPushService and calling initializePush with
 * false, as a non-core task that runs off the main thread and is not waited on.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.content.Context
import com.tencent.fennovex.push_impl.IPushService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import router2.ServiceLocator

/**
 * 推送服务初始化。
 */
class PushServiceInitTask : BaseTask() {

    override suspend fun doOnCreate(context: Context): Any? {
        val pushService: IPushService = ServiceLocator.getService(IPushService::class.java)
        // The task returns null right after this call and keeps no reference to the service.
        pushService.initializePush(false)
        return null
    }

    override fun runProcess(): List<String> = listOf("com.tencent.fennovex")

    override fun waitOnMainThread(): Boolean = false

    override fun callCreateOnMainThread(): Boolean = false

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun getTaskName(): String {
        return "PushServiceInitTask"
    }
}
