package util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs short jobs off the calling thread, on a shared pool of worker threads. */
object TaskExecutor {
    private val pool: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: Runnable) {
        pool.execute(task)
    }
}
