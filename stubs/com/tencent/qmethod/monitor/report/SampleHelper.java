/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.report;

import java.util.Random;

public class SampleHelper {
    public static final SampleHelper h = new SampleHelper();
    public static final SampleHelper l = h;

    private final Random random = new Random();
    private volatile double rate = 1.0;

    /** Resets sampling state after a config change. */
    public void n() {
        rate = 1.0;
    }

    /** Whether this report is sampled in. */
    public boolean e(Object sceneConfig, String module, String apiName, Object strategyConfig) {
        return random.nextDouble() < rate;
    }
}
