/*
 * Gives each non-main process its own data directory suffix, for both the system WebView and the
 * X5 WebView, from Android 9 (API 28) onward. The task runs after KmmCoreInitTask. It returns true
 * only when the suffix was set; older Android versions, the main process and a disabled switch all
 * return false.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import android.os.Build
import android.webkit.WebView
import app.attrs2.TermConfirmManager
import app.common2.AppContext
import com.rousetime.android_startup.Startup
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import router2.ServiceLocator

/**
 * 为非主进程设置WebView数据目录后缀
 */
class WebViewDirectoryInitTask : BaseTask() {
    override fun getTaskName() = "WebViewDirectoryInitTask"

    override fun isCoreTask() = true

    override fun waitOnMainThread() = true

    override fun callCreateOnMainThread(): Boolean = true

    override fun dependencies(): List<Class<out Startup<*>>> = listOf(KmmCoreInitTask::class.java)

    override suspend fun doOnCreate(context: Context): Any? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // 28以下不处理
            return false
        }
        if (AppContext.isMainProcess() == true) {
            return false
        }
        // A null process name becomes an empty suffix.
        val process = AppContext.getProcessName() ?: ""
        // Terms must be confirmed and "EnableWebkitMultiDirSet" must be true, with false as its
        // default. The config is queried only once terms are confirmed.
        val enabled =
            TermConfirmManager.isConfirmed() && (ServiceLocator.getService(IConfigService::class.java).getBoolean(
                "EnableWebkitMultiDirSet",
                false
            )!!)
        if (enabled) {
            WebView.setDataDirectorySuffix(process)
            com.tencent.smtt.sdk.WebView.setDataDirectorySuffix(process)
            return true
        } else {
            return false
        }
    }
}
