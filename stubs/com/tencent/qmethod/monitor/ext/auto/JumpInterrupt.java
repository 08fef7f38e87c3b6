/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.ext.auto;

public class JumpInterrupt {
    public static final JumpInterrupt d = new JumpInterrupt();

    private volatile boolean enabled;

    /** Switches on the interception of automatic jumps. */
    public void e() {
        enabled = true;
    }
}
