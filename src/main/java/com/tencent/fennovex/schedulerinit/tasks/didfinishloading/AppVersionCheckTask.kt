/*
 * Runs the bundle cleanup once per app version by comparing a version string written into the code
 * with the one stored in private preferences. When the two differ, the cleanup runs first and the
 * new version is saved afterwards, so later starts on the same version skip the cleanup.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import android.content.SharedPreferences
import com.tencent.fennovex.pageentity_impl.jalderel.loaders.TalbelorBundleLoader
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.appupgrade.JalderelCleanTask

class AppVersionCheckTask : BaseTask() {

    companion object {
        private const val SP_NAME_START_INFO = "lct_startup_info"
        private const val SP_KEY_START_LAST_APP_VERSION = "Last_App_Version"
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun getTaskName(): String {
        return "AppVersionCheckTask"
    }

    override suspend fun doOnCreate(context: Context): String? {
        // 检查并在版本升级时执行清理任务
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(SP_NAME_START_INFO, Context.MODE_PRIVATE)
        // On a first install nothing is stored, so this is null, the comparison below differs, and
        // the cleanup still runs.
        val lastAppVersion = sharedPref.getString(SP_KEY_START_LAST_APP_VERSION, null)
        val curAppVersion = "3.7.5.30700501"

        if (curAppVersion != lastAppVersion) {
            executeAppUpgradeCleanup(context, lastAppVersion, curAppVersion)

            // 将版本号保存到sp
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putString(SP_KEY_START_LAST_APP_VERSION, curAppVersion)
            // commit writes synchronously, and because it comes after executeAppUpgradeCleanup,
            // the version is not recorded if that call throws, so the check repeats on the next
            // start.
            editor.commit()
        }
        return null
    }

    /**
     * 执行应用升级时的清理任务
     */
    private fun executeAppUpgradeCleanup(
        context: Context,
        lastVersion: String?,
        currentVersion: String
    ) {
        // The same cleanup runs whatever the previous and current versions are: the app-upgrade
        // task clears the loader's resources and the bundle cache.
        JalderelCleanTask().create(context)
    }
}
