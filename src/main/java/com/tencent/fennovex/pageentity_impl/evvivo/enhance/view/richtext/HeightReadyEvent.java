package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

/**
 * Evvivo event named onViewHeightReady. It carries realHeight, the text height in dp, floored.
 */
public class HeightReadyEvent extends HippyViewEvent {
    public HeightReadyEvent() {
        super("onViewHeightReady");
    }
}
