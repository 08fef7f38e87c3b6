/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.config.data;

import java.util.HashMap;
import java.util.Map;

public class DefaultRPluginConfigMng {
    private static final Map<Integer, e_2> configs = new HashMap<>();

    /** The default config of a plugin id; one is made (named by its id, mode 0) when none is set. */
    public static synchronized e_2 a(int pluginId) {
        e_2 config = configs.get(pluginId);
        if (config == null) {
            config = new e_2(String.valueOf(pluginId), 0);
            configs.put(pluginId, config);
        }
        return config;
    }
}
