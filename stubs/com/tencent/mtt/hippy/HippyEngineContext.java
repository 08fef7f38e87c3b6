// Stand-in for the Hippy engine (outside code, not rebuilt): the running engine a module belongs to.
package com.tencent.mtt.hippy;

import com.tencent.mtt.hippy.dom.DomManager;

public interface HippyEngineContext {
    DomManager getDomManager();
}
