/*
 * Runs each started task by wrapping it in a Runnable and submitting it to the executor from
 * ThreadUtil.c.a(). The task type is not consulted, so tasks of every type share that executor.
 */
package tallanor

import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.reshub.util.ThreadUtil

/**
 * Runs galderel's tasks on the [ThreadUtil] executor.
 */
class TaskDispatcher : IRTask {
    private class TaskRunnable(private val task: IRTask.Task) : Runnable {
        override fun run() {
            task.run()
        }
    }

    override fun startTask(taskType: IRTask.TaskType, task: IRTask.Task) {
        val runnable = TaskRunnable(task)
        ThreadUtil.c.a().submit(runnable)
    }
}
