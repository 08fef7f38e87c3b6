/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.monitor;

import android.os.SystemClock;

public class SilentCallMonitor {
    private static volatile long lastInteraction;

    /** Notes that the user touched the screen now, so calls that follow are not silent. */
    public static void onUserInteraction() {
        lastInteraction = SystemClock.uptimeMillis();
    }
}
