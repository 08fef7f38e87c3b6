/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.core;

import java.util.Map;

public class MonitorReporter {
    /** Builds the task for one monitored call; the caller's task type is built by the app. */
    @SuppressWarnings("unchecked")
    public static <T> T f(String module, String apiName, Object config, Map<?, ?> resultCache) {
        return null;
    }

    /** The result the call is to give; none means "call through". */
    public static <R> R e(Object task) {
        return null;
    }

    public static void l(Object task, Object config, Object result) {
    }

    public static void p(Object task) {
    }
}
