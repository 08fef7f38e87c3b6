/*
 * Schedules each task on MainThreadExecutor, wrapped in runTaskSafely so an Exception from the
 * task is logged and does not escape the executor.
 */
package app.jalderel.adapter

import app.system.MainThreadExecutor
import logging.Logger3
import contracts.Timer2

/**
 * Jalderel 线程适配器
 * 负责 Jalderel 内部线程调度的统一管理
 */
class JalderelThreadAdapter : Timer2 {

    /**
     * 安全地执行任务，捕获异常
     */
    private fun runTaskSafely(task: () -> Unit) {
        try {
            task()
        } catch (e: Exception) {
            Logger3.error("[KRThreadAdapter] Error executing task on sub thread: ${e.message}")
        }
    }

    override fun schedule(task: () -> Unit) {
        MainThreadExecutor.execute {
            runTaskSafely(task)
        }
    }
}
