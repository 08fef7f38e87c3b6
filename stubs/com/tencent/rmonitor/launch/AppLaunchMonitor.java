/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.launch;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Times named spans of the app's launch and keeps its tags and landing activities. */
public class AppLaunchMonitor {
    private static final AppLaunchMonitor INSTANCE = new AppLaunchMonitor();

    private final Map<String, Long> spanStarts = new HashMap<>();
    private final Map<String, Long> spanCosts = new HashMap<>();
    private final List<String> tags = new ArrayList<>();
    private final List<String> beforeLanding = new ArrayList<>();
    private final List<String> landing = new ArrayList<>();

    public static AppLaunchMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void spanStart(String name, String parent) {
        spanStarts.put(name, SystemClock.uptimeMillis());
    }

    public synchronized void spanEnd(String name) {
        Long start = spanStarts.remove(name);
        if (start != null) {
            spanCosts.put(name, SystemClock.uptimeMillis() - start);
        }
    }

    public synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public synchronized void addActivityNameBeforeLanding(String name) {
        beforeLanding.add(name);
    }

    public synchronized void addLandingActivityName(String name) {
        landing.add(name);
    }
}
