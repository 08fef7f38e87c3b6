/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.config;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    /** Listener told of each config change. */
    public interface a_2 {
        void a(sg.d_2 newConfig, sg.d_2 oldConfig);
    }

    private static final List<a_2> listeners = new ArrayList<>();
    private static sg.d_2 current = new sg.d_2();

    public static synchronized void addListener(a_2 listener) {
        listeners.add(listener);
    }

    public static void update(sg.d_2 config) {
        sg.d_2 old;
        List<a_2> copy;
        synchronized (ConfigManager.class) {
            old = current;
            current = config;
            copy = new ArrayList<>(listeners);
        }
        for (a_2 l : copy) {
            l.a(config, old);
        }
    }
}
