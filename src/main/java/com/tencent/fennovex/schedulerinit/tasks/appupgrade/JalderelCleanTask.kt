/*
 * A non-core startup task that drops cached bundle data by clearing the loader's resources and
 * then the bundle cache, returning null; the version-check task also runs it directly on an app
 * upgrade.
 */
package com.tencent.fennovex.schedulerinit.tasks.appupgrade

import android.content.Context
import com.tencent.fennovex.pageentity_impl.jalderel.loaders.JalderelBundleCache
import com.tencent.fennovex.pageentity_impl.jalderel.loaders.TalbelorBundleLoader
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask

class JalderelCleanTask : BaseTask() {

    override fun isCoreTask(): Boolean = false

    override fun getTaskName(): String = "JalderelCleanTask"

    override suspend fun doOnCreate(context: Context): String? {
        // 清理bundle旧缓存
        TalbelorBundleLoader.clearAllResources()
        JalderelBundleCache.clearCache()
        return null
    }
}
