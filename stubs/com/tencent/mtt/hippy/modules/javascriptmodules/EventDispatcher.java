// Stand-in for the Hippy engine (outside code, not rebuilt): the script-side receiver of native events.
package com.tencent.mtt.hippy.modules.javascriptmodules;

public interface EventDispatcher {
    void receiveNativeEvent(String eventName, Object params);
}
