/*
 * Wraps a startup task for the android-startup framework. create decides whether the task should
 * run in this process and whether it is enabled, then runs the subclass's suspending doOnCreate as
 * a blocking call inside a launch span. A failure stops the launch for core tasks, while non-core
 * tasks log it and return null.
 */
package com.tencent.fennovex.scheduler_impl.init.tasks

import android.content.Context
import android.content.pm.ApplicationInfo
import app.common2.AppContext
import logging.Logger3
import app.startup.StartupConfigManager
import app.system.SafeRunner
import com.rousetime.android_startup.AndroidStartup
import com.tencent.rmonitor.launch.AppLaunchMonitor
import kotlinx.coroutines.runBlocking

abstract class BaseTask : AndroidStartup<Any?>() {

    /**
     * False lets the framework call create off the main thread, so the runBlocking below does not
     * hold up the UI thread.
     */
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    /**
     * 返回该任务在哪些进程需要被会执行，默认在所有进程都会执行
     */
    protected open fun runProcess(): List<String?>? {
        return null
    }

    /**
     * 返回当前任务的唯一标识
     */
    abstract fun getTaskName(): String

    /**
     * 返回当前任务是core（核心任务）还是非core
     * true: 核心任务，失败时抛出异常
     * false: 非核心任务，失败时记录日志但不抛出异常
     */
    abstract fun isCoreTask(): Boolean

    /**
     * startup 执行方法，继承Task后重写该方法
     */
    abstract suspend fun doOnCreate(context: Context): Any?

    override fun create(context: Context): Any? {
        val runProcess = runProcess()
        // Null or empty means the task runs in every process. For example, listOf("com.app:push")
        // gives false in the main process, so the task is skipped there.
        val needRun =
            if (runProcess.isNullOrEmpty()) true
            else runProcess.any { it == AppContext.getProcessName() }

        val taskName = getTaskName()
        val isCore = isCoreTask()
        val shouldRun = StartupConfigManager.isTaskEnabled(taskName, isCore)

        // This is logged before the early returns, so skipped tasks are recorded too.
        Logger3.info("Task [${taskName}] needRun: $needRun, isCore: $isCore, shouldRun: $shouldRun")

        if (!needRun) return null

        if (!shouldRun) return null

        // The span is opened only after both checks pass, so the finally block below always pairs
        // it with spanEnd.
        AppLaunchMonitor.getInstance().spanStart(taskName, null)
        
        try {
            return SafeRunner.invokeSafely(taskName) {
                // runBlocking holds this thread until doOnCreate returns, so its value is the one
                // handed back to the framework.
                runBlocking {
                    doOnCreate(context)
                }
            }
        } catch (e: Throwable) {
            if (isCore) {
                Logger3.warn("Core task [${taskName}] failed, throwing exception: ${e.message}")
                e.printStackTrace()
                throw e
            } else {
                Logger3.warn("Non-core task [${taskName}] failed, catching exception and continuing: ${e.message}")
                e.printStackTrace()
                return null
            }
        } finally {
            Logger3.info("Task [${taskName}] finish")
            AppLaunchMonitor.getInstance().spanEnd(taskName)
        }
    }

    protected fun isApkInDebug(context: Context): Boolean {
        return try {
            val info = context.applicationInfo
            (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: Exception) {
            false
        }
    }
}
