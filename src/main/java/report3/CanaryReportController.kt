/*
 * Report controller whose sampling decision comes from CanarySampler.canarySampled() alone,
 * ignoring module, API name and rule entirely.
 */
package report3

import canary.CanarySampler
import rules.ReportRule

/**
 * Description: 灰度调试采样
 *
 */
class CanaryReportController : ReportController() {

    override fun isSampled(module: String, apiName: String, rule: ReportRule): Boolean {
        return CanarySampler.canarySampled()
    }

    override fun getReportName(): String {
        return "CanaryReportController"
    }

    companion object
}
