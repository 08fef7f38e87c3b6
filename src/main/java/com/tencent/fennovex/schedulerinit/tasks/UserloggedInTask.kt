/*
 * Scheduler task run at user login that notifies MethodProtectionV2, then pushes the user identity
 * to the crash reporter and APM monitor. Each push goes through checkRun, which waits until that
 * task reports full initialisation, so login can run before those tasks finish their own
 * doOnCreate.
 */
package com.tencent.fennovex.schedulerinit.tasks

import android.content.Context

import app.common2.AppContext

import log.Logger2

import com.tencent.fennovex.methodprotection.MethodProtectionV2
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.report.CrashReportTask

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import taskconfig.TaskProcess

@TaskProcess(process = "")
class  UserloggedInTask : BaseTask() {
    override fun getTaskName(): String {
        return "LoginedTask"
    }

    // Runs the action once the check passes, otherwise retries every 100 ms
    internal fun checkRun(action: () ->Unit, check: ()->Boolean){
        if (check()) action.invoke() else {
            // If check is false, it is retried from a new GlobalScope coroutine every 100 ms until
            // it returns true. Only the first check runs on the caller's thread, and each retry
            // starts a fresh coroutine instead of deepening the stack.
            GlobalScope.launch {
                Logger2.log("delay run after 100 ["+action+"]")
                delay(100L)
                Logger2.log("delay run action ["+action+"]")
                checkRun(action, check)
            }
        }
    }
    override fun doOnCreate(context: Context): Any? {
        MethodProtectionV2.onUserLoggedIn()
        checkRun({
            CrashReportTask.setUserId(AppContext.getContext())
        },{
            CrashReportTask.isFullInit()
        })
        checkRun({
            ApmMonitorTask.updateUserInfo()
        },{
            ApmMonitorTask.isFullInit()
        })
        return null
    }
}
