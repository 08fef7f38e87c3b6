/*
 * Prepares logging and launch tracking on the main thread. Log output is switched on or off from
 * AppConfig, and the Logger3 printer is replaced. Vector-from-resources compat is disabled. The
 * launch monitor is told that LauncherActivity comes before landing and that MainActivity is the
 * landing screen, and the launch mode is recorded as a cold launch.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.config.LaunchStore
import logging.Logger3
import log.LogController
import com.tencent.fortuneplat.LauncherActivity
import com.tencent.fennovex.config_impl.appconfig.AppConfig
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.logger.LogTDReportVisitor
import com.tencent.fennovex.ui.MainActivity
import com.tencent.rmonitor.launch.AppLaunchMonitor

class EnvInitTask : BaseTask() {
    override fun getTaskName() = "EnvInitTask"

    override fun isCoreTask() = true

    override fun waitOnMainThread() = true

    override fun callCreateOnMainThread(): Boolean = true

    override suspend fun doOnCreate(context: Context): Any? {
        LogController.setEnabled(AppConfig.isLogEnabled())
        // KmmCoreInitTask copies whatever printer Logger3 holds when it runs, so the KMM layer
        // gets this printer only if this task runs first.
        Logger3.setPrinter(LogTDReportVisitor(context))
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(false)
        AppLaunchMonitor.getInstance().addActivityNameBeforeLanding(LauncherActivity::class.java.name)
        AppLaunchMonitor.getInstance().addLandingActivityName(MainActivity::class.java.name)
        LaunchStore.setLaunchMode("coldLaunch")
        return null
    }
}
