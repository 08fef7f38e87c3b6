// Stand-in for the Hippy engine (outside code, not rebuilt): the modules of a running engine.
package com.tencent.mtt.hippy.modules;

public interface HippyModuleManager {
    <T> T getJavaScriptModule(Class<T> type);
}
