// Stand-in for the Hippy engine (outside code, not rebuilt): the running engine a module belongs to.
package com.tencent.mtt.hippy;

import com.tencent.mtt.hippy.dom.DomManager;
import com.tencent.mtt.hippy.modules.HippyModuleManager;

public interface HippyEngineContext {
    DomManager getDomManager();

    HippyModuleManager getModuleManager();

    /** The view controllers of the engine's providers, by component name. */
    com.tencent.mtt.hippy.uimanager.ControllerManager getControllerManager();
}
