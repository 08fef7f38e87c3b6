// Stand-in for the Hippy engine (outside code, not rebuilt): an event a native view sends to scripts.
// Without an engine the events are kept on the view (tag key "hippy_events") for whoever reads them.
package com.tencent.mtt.hippy.uimanager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HippyViewEvent {
    public static final int EVENTS_TAG = 0x7f7f0001;
    private final String eventName;

    public HippyViewEvent(String eventName) {
        this.eventName = eventName;
    }

    @SuppressWarnings("unchecked")
    public void send(View view, Object params) {
        List<String> sent = (List<String>) view.getTag(EVENTS_TAG);
        if (sent == null) {
            sent = new ArrayList<>();
            view.setTag(EVENTS_TAG, sent);
        }
        sent.add(eventName);
    }
}
