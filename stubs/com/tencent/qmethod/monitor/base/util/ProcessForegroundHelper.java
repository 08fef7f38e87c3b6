/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.base.util;

import java.util.HashMap;
import java.util.Map;

public class ProcessForegroundHelper {
    public static final ProcessForegroundHelper g = new ProcessForegroundHelper();

    private final Map<String, Boolean> background = new HashMap<>();

    /** Records whether the named process is in the background. */
    public synchronized void k(boolean isBackground, String processName) {
        background.put(processName, isBackground);
    }
}
