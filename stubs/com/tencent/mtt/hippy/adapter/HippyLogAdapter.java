// Stand-in for the Hippy engine (outside code, not rebuilt): where the engine's own log lines go.
package com.tencent.mtt.hippy.adapter;

public interface HippyLogAdapter {
    void onReceiveLogMessage(int level, String tag, String message);
}
