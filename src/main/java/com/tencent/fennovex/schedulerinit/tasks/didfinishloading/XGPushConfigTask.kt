/*
 * Turns off two push SDK options for the given context: pulling up other apps and debug mode. This
 * task does not override runProcess, so BaseTask decides which process it runs in.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import com.tencent.android.tpush.XGPushConfig
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask

class XGPushConfigTask: BaseTask() {
    override suspend fun doOnCreate(context: Context): Any? {
        XGPushConfig.enablePullUpOtherApp(context, false)
        XGPushConfig.enableDebug(context, false)
        return null
    }

    override fun getTaskName(): String {
        return "XGPushConfigTask"
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
