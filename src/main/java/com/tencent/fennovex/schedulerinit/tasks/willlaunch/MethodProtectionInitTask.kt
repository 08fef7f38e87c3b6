/*
 * Calls MethodProtectionV2.init once during launch. Creation runs on the main thread, the main
 * thread waits for it, and the task returns null.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import com.tencent.fennovex.methodprotection.MethodProtectionV2
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask

class MethodProtectionInitTask : BaseTask() {
    override fun getTaskName() = "MethodProtectionInitTask"

    override fun isCoreTask() = true

    override fun waitOnMainThread() = true

    override fun callCreateOnMainThread(): Boolean = true

    override suspend fun doOnCreate(context: Context): Any? {
        MethodProtectionV2.init()
        return null
    }


}
