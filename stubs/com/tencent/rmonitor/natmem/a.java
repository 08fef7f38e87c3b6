/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.natmem;

/** Native memory monitor callback. */
public interface a {
    /** The native memory ceiling was reached; a dump was written at path. */
    void g(String path, int type);

    void onSuccess();

    /** Failed with an error code. */
    void b(int errorCode);
}
