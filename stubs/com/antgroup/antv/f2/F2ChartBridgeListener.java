// Stand-in for the AntV F2 chart engine (outside code, not rebuilt): hears the answer of one bridge call.
package com.antgroup.antv.f2;

public abstract class F2ChartBridgeListener {
    final String methodName;
    final String bizId;

    public F2ChartBridgeListener(String methodName, String bizId) {
        this.methodName = methodName;
        this.bizId = bizId;
    }

    public abstract void onResult(String methodName, String bizId, String result);
}
