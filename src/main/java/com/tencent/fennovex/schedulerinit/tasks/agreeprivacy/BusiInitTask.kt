/*
 * Startup task that initialises sharing and then the screenshot share tip, for a single listed
 * process and not as a core task.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import app.share3.ShareBootstrap
import com.tencent.fennovex.business.snapshot.SnapshotTipsHelper
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask

/**
 * 业务代码初始化任务，包括分享
 *
 */
internal class BusiInitTask : BaseTask() {
    override fun getTaskName() = "BusiInitTask"
    override fun isCoreTask() = false
    /**
     * Same one-element process list that BiometricInitTask returns.
     */
    override fun runProcess() = listOf("com.tencent.fennovex")

    override suspend fun doOnCreate(context: Context): Any? {
        // Share setup, then the screenshot share tip.
        ShareBootstrap.init()
        SnapshotTipsHelper.init()
        return null
    }
}
