/*
 * Report controller whose sampling decision depends only on the API name, which it passes to
 * ApiInvokeSample; module and rule are ignored.
 */
package report3

import com.tencent.qmethod.monitor.report.api.ApiInvokeSample
import rules.ReportRule

class ApiInvokeReportController : ReportController() {

    override fun isSampled(module: String, apiName: String, rule: ReportRule): Boolean {
        return ApiInvokeSample.c.a(apiName)
    }

    override fun getReportName(): String {
        return "APIInvokeReportController"
    }

    companion object
}
