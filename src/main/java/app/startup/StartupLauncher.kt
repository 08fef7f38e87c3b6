/*
 * Starts a list of startup tasks through a StartupManager that shares one configuration. The
 * configuration is built once, when the object is first used. It sets debug logging, a 12000 ms
 * (12 s) timeout, and a listener that logs a timing table for each finished batch. runTasks passes
 * the tasks, configuration and context to the builder and starts it. Any Throwable during this
 * ends the process.
 */
package app.startup

import android.content.Context
import app.module.BatchListener
import logging.Logger3
import com.rousetime.android_startup.StartupManager
import com.rousetime.android_startup.model.LoggerLevel

object StartupLauncher {

    private val config = StartupConfig
        .Builder()
        .setLevel(LoggerLevel.DEBUG)
        .setTimeout(12000L)
        .setListener(object : BatchListener {
            // Each model adds a block with its name, its main-thread call and wait values, and its
            // cost as endTime minus startTime. For example, start 1000 and end 1045 prints 45 ms.
            // The total main-thread time is added after all the blocks.
            override fun onBatch(totalMainThreadCostTime: Long, costTimesModels: MutableList<CostTimesModel>) {
                val builder = StringBuilder()
                builder.append("startup cost times detail:")
                builder.append("\n")
                builder.append("|=================================================================")
                for (model: CostTimesModel in costTimesModels) {
                    builder.append("\n")
                    builder.append("|      Startup Name       |   ${model.name}")
                    builder.append("\n")
                    builder.append("| ----------------------- | --------------------------------------")
                    builder.append("\n")
                    builder.append("|   Call On Main Thread   |   ${model.callOnMainThread}")
                    builder.append("\n")
                    builder.append("| ----------------------- | --------------------------------------")
                    builder.append("\n")
                    builder.append("|   Wait On Main Thread   |   ${model.waitOnMainThread}")
                    builder.append("\n")
                    builder.append("| ----------------------- | --------------------------------------")
                    builder.append("\n")
                    builder.append("|       Cost Times        |   ${model.endTime - model.startTime} ms")
                    builder.append("\n")
                    builder.append("|=================================================================")
                }
                builder.append("\n")
                builder.append("| Total Main Thread Times |   $totalMainThreadCostTime")
                builder.append("\n")
                builder.append("|=================================================================")
                Logger3.info(builder.toString())
            }
        }).build()


    /**
     * The size is logged before starting, so an empty list still logs 0.
     */
    fun runTasks(context: Context, tasks: List<Any>) {
        try {
            val builder = StartupManager.Builder()
            Logger3.warn("runTasks: ${tasks.size}")
            builder
                .addStartupList(tasks)
                .setConfig(config)
                .setContext(context)
                .build()
                .start()
        } catch (e: Throwable) {
            Logger3.warn(StringBuilder("fatal: exception happen during task execution\uff1a ").append(e).toString())
            e.printStackTrace()
            // The process exits with status 0 once the error is logged and the stack trace
            // printed, so no later startup code runs in it.
            System.exit(0);
        }
    }

}
