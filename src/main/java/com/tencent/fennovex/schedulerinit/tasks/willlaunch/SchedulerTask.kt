/*
 * Initialises the scheduler service found through ServiceLocator with the application, then
 * registers the WeChat callback with ActivityEntryHandler. Creation runs on the main thread.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.app.Application
import android.content.Context
import app.entry.ActivityEntryHandler
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import router2.ServiceLocator

class SchedulerTask : BaseTask() {
    override fun getTaskName() = "SchedulerTask"

    override fun isCoreTask() = true

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean = true

    override suspend fun doOnCreate(context: Context): Any? {
        // Initialize the main scheduler
        val scheduler = ServiceLocator.getService(ISchedulerService::class.java)
        // The cast requires the Application context; any other Context type throws
        // ClassCastException here.
        scheduler.initialize(context as Application)

        ActivityEntryHandler.registerWeChatCallback()
        return null
    }
}
