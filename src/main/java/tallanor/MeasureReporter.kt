package tallanor

import android.content.Context
import com.tencent.raft.measure.RAFTMeasure
import com.tencent.raft.measure.config.RAFTComConfig

object MeasureReporter {
    /**
     * Every metric below is reported under this one component config.
     */
    private val config: RAFTComConfig = RAFTComConfig("Galderel-Android", "1.7.91")

    /**
     * 上报初始化耗时
     *
     * @param context   android context, 可用任意的 applicationContext
     * @param success   是否成功
     * @param costMills 初始化耗时
     */
    fun reportInit(context: Context, success: Boolean, costMills: Long) {
        // Crash monitoring is enabled on each call, before both metrics are sent.
        RAFTMeasure.enableCrashMonitor(context, config)
        // 上报成功率指标
        RAFTMeasure.reportSuccess(context, config, "init_success", success)
        // 上报平均耗时指标
        RAFTMeasure.reportAvg(context, config, "init_cost", costMills)
    }
}
