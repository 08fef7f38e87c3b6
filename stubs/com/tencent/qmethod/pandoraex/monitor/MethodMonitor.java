/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.monitor;

import java.util.ArrayList;
import java.util.List;

public class MethodMonitor {
    private static final List<Object> impls = new ArrayList<>();

    /** Registers an object whose methods the monitor is to watch. */
    public static synchronized void registerImplClass(Object impl) {
        impls.add(impl);
    }
}
