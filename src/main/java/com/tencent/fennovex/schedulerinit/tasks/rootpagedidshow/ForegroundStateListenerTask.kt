/*
 * Registers a foreground observer with the activity manager from the scheduler service when the
 * task is created, so that visibility changes reach the business layer. Returning to the
 * foreground notifies KBusinessEntry. Going to the background first syncs its config and then
 * refreshes all app widgets.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.content.Context
import com.cybelio.kmm.KBusinessEntry
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import app.lifecycle2.ForegroundObserver
import router2.ServiceLocator

/**
 * 前后台切换的监听
 */
class ForegroundStateListenerTask : BaseTask() {

    override suspend fun doOnCreate(context: Context): Any? {
        // A new listener is added each time the task runs, and nothing here removes it, so it
        // stays registered for as long as the activity manager keeps it.
        ServiceLocator.getService(ISchedulerService::class.java).activitymanager().addForegroundObserver(
            ActivityStateListener()
        )
        return null
    }

    class ActivityStateListener : ForegroundObserver {
        override fun onBecomeForeground() {
            KBusinessEntry.onAppForeground()
        }

        override fun onBecomeBackground() {
            KBusinessEntry.syncConfig()
            // The widget refresh runs after syncConfig on the same thread.
            LctAppWidgetManager.updateAllWidgets()
        }
    }

    override fun runProcess(): List<String> = listOf("com.tencent.fennovex")

    override fun waitOnMainThread(): Boolean = false

    override fun callCreateOnMainThread(): Boolean = false

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun getTaskName(): String {
        return "ForegroundStateListenerTask"
    }
}
