package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

/**
 * Evvivo event delivered to script under the name onContentClick.
 */
public class ContentClickEvent extends HippyViewEvent {

    public ContentClickEvent() {
        super("onContentClick");
    }

}
