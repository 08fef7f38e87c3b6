/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.meta;

import org.json.JSONObject;

public class LooperMeta {
    private final JSONObject looperParams = new JSONObject();

    public JSONObject getLooperParams() {
        return looperParams;
    }
}
