/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.report.base.db;

public enum DBDataStatus { TO_SEND, SENDING, SENT }
