// Stand-in for the Hippy engine (outside code, not rebuilt): the context a script page's views get.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.content.ContextWrapper;

public class HippyInstanceContext extends ContextWrapper {
    private final HippyEngineContext engineContext;

    public HippyInstanceContext(Context base, HippyEngineContext engineContext) {
        super(base);
        this.engineContext = engineContext;
    }

    public HippyEngineContext getEngineContext() {
        return engineContext;
    }
}
