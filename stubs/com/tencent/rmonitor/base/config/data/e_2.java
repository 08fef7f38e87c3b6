/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.config.data;

/** One plugin's config. */
public class e_2 implements Cloneable {
    /** The plugin's mode. */
    public int f;
    public String name;

    public e_2(String name, int mode) {
        this.name = name;
        this.f = mode;
    }

    @Override
    public e_2 clone() {
        return new e_2(name, f);
    }
}
