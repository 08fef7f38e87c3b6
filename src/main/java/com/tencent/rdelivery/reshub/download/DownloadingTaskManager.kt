/*
 * Keeps one process-wide list of in-flight download tasks, with add and remove going through
 * synchronized methods so concurrent callers share it safely.
 */
package com.tencent.rdelivery.reshub.download

import java.util.ArrayList

import task.DownloadTask

object DownloadingTaskManager {
    private val tasks = ArrayList<DownloadTask>()

    @Synchronized
    private fun addToTasks(task: DownloadTask) {
        tasks.add(task)
    }

    @Synchronized
    private fun removeFromTasks(task: DownloadTask) {
        // Removal matches by identity, dropping every copy of this exact instance.
        tasks.removeAll { it === task }
    }

    fun removeTask(task: DownloadTask) {
        removeFromTasks(task)
    }

    fun addTask(task: DownloadTask) {
        addToTasks(task)
    }
}
