/*
 * Sends init metrics through RAFTMeasure under one fixed component config. Each report call first
 * enables crash monitoring, then records the success flag and the average init cost.
 */
package app.galderel

import android.content.Context
import com.tencent.raft.measure.RAFTMeasure
import com.tencent.raft.measure.config.RAFTComConfig

object MeasureReporter {
    private val CONFIG = RAFTComConfig("Galderel-Android", "1.8.22-RC04")

    fun reportInitMetrics(context: Context, success: Boolean, cost: Long) {
        RAFTMeasure.enableCrashMonitor(context, CONFIG)
        RAFTMeasure.reportSuccess(context, CONFIG, "init_success", success)
        RAFTMeasure.reportAvg(context, CONFIG, "init_cost", cost)
    }
}
