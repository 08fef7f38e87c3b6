/*
 * Starts the message service after the root page has shown. doOnCreate looks up IMessageService
 * through ServiceLocator, calls start on it and returns null. The task asks for neither creation
 * on the main thread nor a main-thread wait.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.content.Context
import logging.Logger3
import com.tencent.fennovex.message.IMessageService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import router2.ServiceLocator

class RedPointShowTask : BaseTask() {
    override fun getTaskName() = "RedPointShowTask"

    override fun isCoreTask() = false

    override fun waitOnMainThread() = false

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean = false

    override suspend fun doOnCreate(context: Context): Any? {
        Logger3.info("RedPointShowTask: started")
        val messageService = ServiceLocator.getService(IMessageService::class.java)
        messageService.start()
        return null
    }
}
