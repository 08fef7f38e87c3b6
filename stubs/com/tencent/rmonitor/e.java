/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor;

public class e {
    /** The SDK version. */
    public static final String n = "stand-in";
}
