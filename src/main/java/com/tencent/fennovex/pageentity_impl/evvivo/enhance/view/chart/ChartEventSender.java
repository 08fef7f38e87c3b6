/*
 * Sends Hippy view events with a chart canvas view as their source. Both sendEvent overloads go
 * through dispatchEvent, which builds a fresh HippyViewEvent for each call; the overload without
 * data sends null.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.chart;

import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

public abstract class ChartEventSender {

    public static final void sendEvent(LCTF2CanvasView view, String eventName, Object event) {
        dispatchEvent(view, eventName, event);
    }

    public static final void sendEvent(LCTF2CanvasView view, String eventName) {
        dispatchEvent(view, eventName, null);
    }

    /**
     * 以view为来源发送Hippy事件
     *
     * @param view 事件来源
     * @param eventName 事件名
     * @param eventData 事件参数
     */
    static final void dispatchEvent(LCTF2CanvasView view, String eventName, Object eventData) {
        HippyViewEvent event = new HippyViewEvent(eventName);
        event.send(view, eventData);
    }

}
