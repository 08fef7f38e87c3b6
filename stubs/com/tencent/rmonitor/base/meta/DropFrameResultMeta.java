/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.meta;

import org.json.JSONArray;
import org.json.JSONObject;

/** Dropped-frame totals of one scene. */
public class DropFrameResultMeta {
    public String scene = "";
    public long totalDuration;
    public long[] refreshDuration = new long[8];
    public int[] refreshCount = new int[8];
    public long hitchesDuration;
    public long suspendDuration;

    public void fromJSONObject(JSONObject json) {
        scene = json.optString("scene");
        totalDuration = json.optLong("total_duration");
        hitchesDuration = json.optLong("hitches_duration");
        suspendDuration = json.optLong("suspend_duration");
        JSONArray d = json.optJSONArray("refresh_duration");
        JSONArray c = json.optJSONArray("refresh_count");
        for (int i = 0; i < refreshDuration.length; i++) {
            refreshDuration[i] = d == null ? 0 : d.optLong(i);
            refreshCount[i] = c == null ? 0 : c.optInt(i);
        }
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("scene", scene);
            json.put("total_duration", totalDuration);
            json.put("hitches_duration", hitchesDuration);
            json.put("suspend_duration", suspendDuration);
            JSONArray d = new JSONArray();
            JSONArray c = new JSONArray();
            for (int i = 0; i < refreshDuration.length; i++) {
                d.put(refreshDuration[i]);
                c.put(refreshCount[i]);
            }
            json.put("refresh_duration", d);
            json.put("refresh_count", c);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
