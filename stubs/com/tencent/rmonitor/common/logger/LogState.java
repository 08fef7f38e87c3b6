/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.common.logger;

public enum LogState { OFF, ERROR, WARN, INFO, DEBUG, VERBOS }
