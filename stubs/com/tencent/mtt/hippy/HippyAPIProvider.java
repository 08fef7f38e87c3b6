// Stand-in for the Hippy engine (outside code, not rebuilt): what an app hands an engine: its native modules, script modules and view controllers.
package com.tencent.mtt.hippy;

import java.util.List;
import java.util.Map;

public interface HippyAPIProvider {
    /** Module class -> a common.Provider that makes the module for the engine. */
    Map getNativeModules(HippyEngineContext context);

    List getJavaScriptModules();

    List getControllers();
}
