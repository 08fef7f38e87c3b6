// Stand-in for the AntV F2 chart engine (outside code, not rebuilt): takes a page's chart calls. "render"
// reads the chart config and its data rows and answers with the render result the app reads (state, one
// draw command per data row, duration); "clear" forgets the drawn chart. It draws nothing.
package com.antgroup.antv.f2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F2ChartBridge {
    private long railingHandle;
    private boolean needTooltip;
    private boolean rendered;

    public F2ChartBridge(long railingHandle, long nativeCanvas, double width, double height, double pixelRatio, double inversePixelRatio) {
        this.railingHandle = railingHandle;
    }

    public void setNeedTooltip(boolean needTooltip) {
        this.needTooltip = needTooltip;
    }

    /** True when the chart takes the touch (a drawn chart with its tooltip on). */
    public boolean sendTouchEvent(F2CanvasView.TouchEvent event) {
        return railingHandle != 0 && rendered && needTooltip && event != null;
    }

    public void invokeMethod(String method, String params, F2ChartBridgeListener listener) {
        JSONObject result = new JSONObject();
        try {
            if ("render".equals(method)) {
                long start = System.currentTimeMillis();
                int rows = -1;
                try {
                    JSONObject config = new JSONObject(new JSONObject(params).getString("chartConfig"));
                    Object data = config.opt("data");
                    JSONArray array = data instanceof JSONArray ? (JSONArray) data
                            : data instanceof String ? new JSONArray((String) data) : new JSONArray();
                    rows = array.length();
                } catch (JSONException | NullPointerException e) {
                    rows = -1;
                }
                rendered = rows >= 0 && railingHandle != 0;
                result.put("renderResult", new JSONObject()
                        .put("state", rendered)
                        .put("renderCmdCount", Math.max(rows, 0))
                        .put("renderDurationMM", System.currentTimeMillis() - start));
            } else if ("clear".equals(method)) {
                rendered = false;
                result.put("clear", true);
            } else {
                result.put("error", "unknown method " + method);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onResult(method, listener.bizId, result.toString());
        }
    }

    public void destroy() {
        railingHandle = 0;
        rendered = false;
    }
}
