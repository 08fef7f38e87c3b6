// Stand-in for the Hippy engine (outside code, not rebuilt): the listener of the engine's load stages.
package com.tencent.mtt.hippy.adapter.monitor;

public interface HippyEngineMonitorAdapter {
}
