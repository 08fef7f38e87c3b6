/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.report.api;

import java.util.HashSet;
import java.util.Set;

public class ApiInvokeSample {
    public static final ApiInvokeSample c = new ApiInvokeSample();

    private final Set<String> reported = new HashSet<>();

    /** An API's invocation is sampled the first time it is seen. */
    public synchronized boolean a(String apiName) {
        return reported.add(apiName);
    }
}
