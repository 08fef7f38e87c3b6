package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

/**
 * Evvivo event delivered to script under the name onViewHeightReady.
 */
public class ViewHeightReadyEvent extends HippyViewEvent {
    public ViewHeightReadyEvent() {
        super("onViewHeightReady");
    }
}
