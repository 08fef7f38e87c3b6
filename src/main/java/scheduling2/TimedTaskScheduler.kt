/*
 * Runs keyed tasks after a delay in milliseconds on a shared pool of ten scheduler threads. The
 * map keeps one future per key. schedule cancels an earlier future for the same key before
 * submitting, and again if the put replaces one. cancel interrupts and removes it.
 */
package scheduling2

import com.tencent.fennovex.container.function.perload.TimedTask
import logging.Logger3
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object TimedTaskScheduler {
    // 调度延迟任务的线程池
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(10)

    // 延迟任务（调度队列）
    private val scheduledTasks = ConcurrentHashMap<String, ScheduledFuture<*>>()

    @JvmStatic
    fun schedule(task: TimedTask) {
        // 如果发现调度任务队列中已有同名任务，先取消旧的
        cancel(task.key)
        // 提交到线程池延迟执行
        val schedule = executor.schedule(Runnable {
            // Entries are not removed after the task runs, so a finished future stays in the map
            // until its key is cancelled or rescheduled.
            task.task.invoke()
        }, task.delay, TimeUnit.MILLISECONDS)
        Logger3.info("Schedule Task: $task")
        // 记录调度中的任务
        scheduledTasks.put(task.key, schedule)?.cancel(true)
    }

    @JvmStatic
    fun cancel(key: String) {
        // 取消调度等待的任务，并移除
        scheduledTasks[key]?.let {
            it.cancel(true)
            // The two-argument remove drops the entry only if it is still this future, so a newer
            // future stored by a concurrent schedule call survives.
            scheduledTasks.remove(key, it)
        }
    }

}
