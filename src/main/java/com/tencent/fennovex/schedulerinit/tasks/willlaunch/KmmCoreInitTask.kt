/*
 * Hands the KMM business layer a KmmLogger that wraps the printer Logger3 holds at that moment, so
 * KMM logging goes through the same printer. It runs on the main thread and returns null.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import logging.Logger3
import state.KmmLogger
import com.cybelio.kmm.KBusinessEntry
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask

class KmmCoreInitTask : BaseTask() {
    override fun getTaskName() = "KmmCoreInitTask"

    override fun isCoreTask() = true

    override fun waitOnMainThread() = true

    override fun callCreateOnMainThread(): Boolean = true

    override suspend fun doOnCreate(context: Context): Any? {
        // Apply Logger3 to KBusinessEntry
        KBusinessEntry.with(context).updateConfig(KmmLogger(Logger3.getPrinter()))
        return null
    }
}
