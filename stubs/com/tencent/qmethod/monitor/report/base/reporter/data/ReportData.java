/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.report.base.reporter.data;

import org.json.JSONObject;

public class ReportData {
    public int dbId;
    public JSONObject params;

    public ReportData(JSONObject params) {
        this.params = params;
    }
}
