/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.natmem;

/** Native memory monitor callback (other form). */
public interface a_2 {
    /** Failed with an error code. */
    void b(int errorCode);

    /** The native memory ceiling was reached; a dump was written at path. */
    void h(String path, int type);

    void onSuccess();
}
