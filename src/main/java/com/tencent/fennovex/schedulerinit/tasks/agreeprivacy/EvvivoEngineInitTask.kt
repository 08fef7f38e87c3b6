/*
 * Runs once per launch off the main thread, and the main thread waits for it. It cleans the code
 * cache only once, guarded by a persisted boolean flag, and preloads every bundle on every run.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoBundleLoader
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import evvivo.CodeCacheCleaner
import storage.ResultFactory

class EvvivoEngineInitTask : BaseTask() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun isCoreTask(): Boolean {
        return true
    }

    override suspend fun doOnCreate(context: Context): Any? {
        val kv = ResultFactory.FACTORY.createEmpty()
        val key = "Evvivo_ForceCleanCodeCache310"
        if (!kv.getBoolean(key, false)) {
            CodeCacheCleaner.clean(context)
            // The flag is written only after `clean` returns, so a throw there leaves it false and
            // the cleanup is retried on the next launch.
            kv.putBoolean(key, true)
        }
        EvvivoBundleLoader().preloadAll()
        return null
    }

    override fun getTaskName(): String {
        return "EvvivoEngineInitTask"
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }
}
