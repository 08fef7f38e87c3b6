/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keeps the properties, listeners, started monitors and current scene that the app hands in. */
public class RMonitor {
    private static final Map<Integer, Object> properties = new HashMap<>();
    private static final Map<Integer, List<Object>> added = new HashMap<>();
    private static final Set<String> started = new LinkedHashSet<>();
    private static String scene = "";

    public static synchronized boolean setProperty(int key, Object value) {
        properties.put(key, value);
        return true;
    }

    public static synchronized boolean addProperty(int key, Object value) {
        List<Object> list = added.get(key);
        if (list == null) {
            list = new ArrayList<>();
            added.put(key, list);
        }
        list.add(value);
        return true;
    }

    public static synchronized void startMonitors(List<String> names) {
        started.addAll(names);
    }

    /** Starts the monitors of a bit mask. */
    public static synchronized void startMonitors(int mask) {
        started.add(String.valueOf(mask));
    }

    public static synchronized void enterScene(String name) {
        scene = name;
    }

    public static synchronized void exitScene(String name) {
        if (name != null && name.equals(scene)) {
            scene = "";
        }
    }
}
