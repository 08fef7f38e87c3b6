// Stand-in for the Hippy engine (outside code, not rebuilt): the script console's native module,
// which a page's provider registers.
package com.tencent.mtt.hippy.modules.nativemodules.console;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

public class ConsoleModule extends HippyNativeModuleBase {
    public ConsoleModule(HippyEngineContext context) {
        super(context);
    }
}
