package com.tencent.fortuneplat.sdk_impl.bridge.hippy;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

/**
 * The "TestModule" native module that every Hippy engine of the app registers (EvvivoBundleLoader,
 * BundlePreload). The tree names no method of it; the page's host may be handed in or not.
 */
@HippyNativeModule(name = "TestModule")
public class TestModule extends HippyNativeModuleBase {
    private final Object host;

    public TestModule(HippyEngineContext context) {
        this(context, null);
    }

    public TestModule(HippyEngineContext context, Object host) {
        super(context);
        this.host = host;
    }
}
