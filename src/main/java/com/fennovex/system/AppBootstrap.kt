/*
 * Runs startup tasks in order on the main thread. initialize queues a safe-mode task and then a
 * terms-check task. A runner starts each task once the previous one reports isStarted(), checking
 * again every 50 ms. The callback gets success when the queue is empty, and a throw during setup
 * is kept in initError.
 */
package com.fennovex.system

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import block.BlockBean
import boottask.BootTask
import download2.DialogCallback
import safemode.SafeModeTask
import app.termcheck.TermCheckTask
import java.util.LinkedList

/**
 * 应用启动管理
 */
object AppBootstrap {

    private var startTime: Long = 0
    val mainHandler = Handler(Looper.getMainLooper())
    lateinit var application: BaseApplication
    /**
     * Stays null unless initialize throws; it then holds code -1 and the throwable.
     */
    var initError: BlockBean? = null
        private set

    fun attach(application: BaseApplication) {
        this.application = application
        this.startTime = System.currentTimeMillis()
    }

    fun warmUp() {
    }

    fun initialize(activity: Activity, callback: DialogCallback<String>) {
        try {
            val queue = LinkedList<BootTask>()
            val curActivity = activity
            queue += SafeModeTask(curActivity)
            queue += TermCheckTask(curActivity)
            TaskQueueRunner(queue, callback).start()
        }catch (throwable: Throwable) {
            initError = BlockBean(code = -1, msg = "初始化异常", trace = throwable)
        }
    }

    private class TaskQueueRunner(
        private val taskQueue: LinkedList<BootTask>,
        private val callback: DialogCallback<String>
    ) : Runnable {
        private var currentTask: BootTask? = null

        fun start() {
            currentTask = if (taskQueue.size > 0) taskQueue.removeFirst() else null
            currentTask?.start()
            run()
        }

        override fun run() {
            if (currentTask != null) {
                // Can pass several tasks in one call: if A and then B both report isStarted() at
                // once, the third task is started before the next post.
                while (currentTask != null && currentTask!!.isStarted()) {
                    currentTask = if (taskQueue.size > 0) taskQueue.removeFirst() else null
                    currentTask?.start()
                }
                // Reposts even when the loop just emptied the queue; the next run then takes the
                // else branch and reports success once.
                mainHandler.postDelayed(this, 50)
            } else {
                Log.i("Startup", "Core finished")
                callback.onResult(true, 0, "", null)
            }
        }
    }
}
