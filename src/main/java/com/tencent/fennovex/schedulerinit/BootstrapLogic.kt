/*
 * Drives app startup as a fixed set of one-shot stages; each stage asks StartupTasks for a task
 * list for the current process and hands it to StartupLauncher. init must be called first: it
 * stores the Application in the lateinit field that every stage action and appOnCreate read, sets
 * up AppContext, the key-value stores and TimeTracer, then runs appOnCreate. appOnCreate always
 * runs willLaunch. Only when the terms are confirmed does it run didAgreePrivacy, willLoading and
 * didFinishLoading, in that order. rootPageDidShow is left to its own public method, and runStage
 * keeps every stage to a single run through a per-stage atomic flag.
 */
package com.tencent.fennovex.schedulerinit

import android.app.Application
import analytics.ReporterHub
import analytics.reportError
import app.attrs2.TermConfirmManager
import app.common.StartupReporter
import app.common.TimeTracer
import app.common2.AppContext
import app.entry.StartupTasks
import logging.Logger3
import app.safemode.CrashGuard
import com.tencent.fennovex.AppState
import app.startup.StartupLauncher
import app.runtime.ProcessHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.logger.StartupStage
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 应用启动/里程碑编排单例
 *
 */
internal object BootstrapLogic {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException, so no
     * stage method and not appOnCreate may run before init.
     */
    private lateinit var applicationContext: Application

    /** 里程碑执行标记，防止重复执行 */
    private val executedStages = mapOf(
        StartupStage.willLaunch to AtomicBoolean(false),
        StartupStage.didAgreePrivacy to AtomicBoolean(false),
        StartupStage.willLoading to AtomicBoolean(false),
        StartupStage.didFinishLoading to AtomicBoolean(false),
        StartupStage.rootPageDidShow to AtomicBoolean(false)
    )

    /**
     * 统一执行里程碑任务的通用方法（带重复检查、日志和上报）
     *
     * @param stage 里程碑阶段
     * @param message 日志消息，如果为 null 则使用默认格式
     * @param action 执行的启动任务
     * @return 是否成功执行（false 表示已执行过或阶段未登记）
     */
    private fun runStage(
        stage: StartupStage,
        message: String? = null,
        action: (() -> Unit)? = null
    ): Boolean {
        // A stage missing from executedStages returns false silently, with no log and no report;
        // all five stages the public methods use are listed.
        val executed = executedStages[stage] ?: return false
        // compareAndSet lets exactly one caller win even if two threads enter at once. The flag is
        // set before the action runs, so an action that throws still counts as executed: the stage
        // never reruns, and the report and completion log below are skipped because the exception
        // propagates to the caller.
        if (!executed.compareAndSet(false, true)) {
            Logger3.info("[BootstrapLogic] ${stage.name} already executed, skipping")
            return false
        }

        // 记录日志
        Logger3.info(message?.let { "[BootstrapLogic] ${stage.name} start: $it" }
            ?: "[BootstrapLogic] ${stage.name} start")

        // 执行任务
        action?.invoke()

        // 上报事件
        StartupReporter.report(stage)

        // 记录完成日志
        Logger3.info("[BootstrapLogic] ${stage.name} completed")

        // True means this call ran the action and reported the stage; the public stage methods
        // ignore the result.
        return true
    }

    // ==================== 初始化方法 ====================

    fun init(context: Application) {
        this.applicationContext = context
        // AppContext is set up before appOnCreate because every stage action except
        // didAgreePrivacy's asks it for the process name.
        AppContext.init(applicationContext)
        // The key-value stores (ConfigCenter's among them) are read from the first stage on.
        app.storage.MmkvInitializer.initialize(applicationContext)
        TimeTracer.init()
        appOnCreate()
    }

    // ==================== 启动阶段 ====================

    /**
     * 启动阶段：用户同意隐私协议
     * @param isNewUser 是否新用户
     */
    fun onAgreePrivacy(isNewUser: Boolean) {
        // No action is passed, so this stage only logs and reports.
        runStage(StartupStage.didAgreePrivacy)
    }

    /**
     * 启动阶段：应用加载资源完成
     */
    fun onDidFinishLoading() {
        runStage(StartupStage.didFinishLoading) {
            val tasks = StartupTasks.tasksOnDidFinishLoading()
            StartupLauncher.runTasks(applicationContext, tasks)
        }
    }

    /**
     * 启动阶段：首个主流程页面展示完成
     */
    fun onRootPageDidShow() {
        runStage(StartupStage.rootPageDidShow) {
            val tasks = StartupTasks.tasksOnRootPageDidShow(AppContext.getProcessName())
            StartupLauncher.runTasks(applicationContext, tasks)
            // Set only after the root-page tasks return, and only on the first call; if runTasks
            // throws, it is left unchanged.
            AppState.isInitialized = true
        }
    }

    /**
     * 启动阶段：应用即将启动（最早期）
     */
    fun onWillLaunch() {
        runStage(StartupStage.willLaunch) {
            val tasks = StartupTasks.tasksOnWillLaunch(AppContext.getProcessName())
            StartupLauncher.runTasks(applicationContext, tasks)
        }
    }

    /**
     * 启动阶段：应用开始加载资源
     * @param isNewUser 是否新用户
     */
    fun onWillLoading(isNewUser: Boolean) {
        runStage(StartupStage.willLoading, "Global dependency services initialization") {
            val tasks = StartupTasks.tasksOnWillLoading(
                processName = AppContext.getProcessName(),
                isNewUser = isNewUser
            )
            StartupLauncher.runTasks(applicationContext, tasks)
        }
    }

    /**
     * isNewUser defaults to false, which is what init passes. Any Throwable, Errors included,
     * thrown by the stages below lands in the catch block, which ends the process.
     */
    fun appOnCreate(isNewUser: Boolean = false) {
        try {
            Logger3.info("[BootstrapLogic] appOnCreate start: ${ProcessHelper.getProcessName(applicationContext)}")

            onWillLaunch()

            // 检查用户是否已同意隐私协议
            val agreePrivacyAgreement = TermConfirmManager.isConfirmed()
            // When the terms are not confirmed, only willLaunch has run here; the other three
            // stages stay unflagged and can each still run once through their own methods.
            if (agreePrivacyAgreement) {
                onAgreePrivacy(isNewUser)
                onWillLoading(isNewUser)
                onDidFinishLoading()
            }

            Logger3.info("[BootstrapLogic] appOnCreate completed")
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger3.error("[BootstrapLogic] appOnCreate fatal error: ${e.message}")
            CrashGuard.getInstance().recordCrash()
            // runCatching captures any failure of the error report and drops it, so the exit below
            // is still reached.
            ReporterHub.runCatching {
                KModule.launch.reportError(
                    "appOnCreate_fatal", mapOf(
                        "errMsg" to (e.message ?: ""),
                        "stack" to e.stackTraceToString(),
                        "processName" to ProcessHelper.getProcessName(applicationContext),
                    )
                )
            }
            // Ends the process with status 0 on any caught startup failure, so nothing after
            // appOnCreate runs.
            System.exit(0)
        }
    }
}
