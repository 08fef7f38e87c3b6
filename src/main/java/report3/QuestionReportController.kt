/*
 * Report controller that decides sampling by passing the rule's scene and strategy, together with
 * module and API name, to SampleHelper, and reports under the name QuestionReportController.
 */
package report3

import com.tencent.qmethod.monitor.report.SampleHelper
import rules.ReportRule

/**
 * Description: 问题上报的采样
 *
 */
class QuestionReportController : ReportController() {

    override fun isSampled(module: String, apiName: String, rule: ReportRule): Boolean {
        val sceneConfig = rule.scene
        val strategyConfig = rule.strategy
        return SampleHelper.l.e(sceneConfig, module, apiName, strategyConfig)
    }

    override fun getReportName(): String {
        return "QuestionReportController"
    }

    companion object
}
