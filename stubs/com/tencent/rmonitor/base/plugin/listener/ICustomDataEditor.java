/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.plugin.listener;

public interface ICustomDataEditor {
    boolean putStringParam(String key, String value);

    boolean putUserData(String key, String value);
}
