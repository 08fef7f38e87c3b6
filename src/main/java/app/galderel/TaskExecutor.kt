/*
 * Runs tasks on a shared pool from ThreadUtil. Any Throwable from a task is logged and swallowed
 * inside the wrapper.
 */
package app.galderel

import base.ResLog
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.reshub.util.ThreadUtil

/**
 * 自定义任务执行器
 * 使用默认线程池执行异步任务，任务异常只记录日志
 */
class TaskExecutor : IRTask {
    override fun startTask(taskType: IRTask.TaskType, task: IRTask.Task) {
        // taskType is ignored, so every task goes to the same pool. The returned Future is
        // dropped.
        ThreadUtil.c.a().submit(TaskRunnable(task))
    }

    private class TaskRunnable(private val task: IRTask.Task) : Runnable {
        override fun run() {
            try {
                task.run()
            } catch (throwable: Throwable) {
                ResLog.d(
                    "GaldeRel_DefaultTaskExecutor",
                    "executeTask err",
                    throwable
                )
            }
        }
    }
}
