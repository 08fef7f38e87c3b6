/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.ext.remote;

public enum ResourceType { FILE, ASSET, DIRECTORY }
