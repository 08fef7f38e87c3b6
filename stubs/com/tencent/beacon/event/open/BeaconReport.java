/* Stand-in for the report SDK Beacon (com.tencent.beacon, the maker's; its server is outside): keeps events in memory, called members only. */
package com.tencent.beacon.event.open;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    private final List<BeaconEvent> events = new ArrayList<>();
    private String appKey;
    private String appVersion;
    private boolean collectProcessInfo;
    private boolean strictMode;
    private boolean logAble;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    public synchronized void setCollectProcessInfo(boolean value) {
        collectProcessInfo = value;
    }

    public synchronized void setStrictMode(boolean value) {
        strictMode = value;
    }

    public synchronized void setLogAble(boolean value) {
        logAble = value;
    }

    public synchronized void start(Context context, String key, BeaconConfig config) throws BeaconInitException {
        if (context == null || TextUtils.isEmpty(key)) {
            throw new BeaconInitException("context and app key are needed");
        }
        appKey = key;
    }

    /** Queues the event; before start() it is refused. */
    public synchronized EventResult report(BeaconEvent event) {
        if (appKey == null) {
            return new EventResult(101, -1, "not started");
        }
        // Unlike the real SDK, which uploads events, this list is never read or emptied, so it
        // grows with each accepted report; the returned id is its new size.
        events.add(event);
        return new EventResult(0, events.size(), "");
    }
}
