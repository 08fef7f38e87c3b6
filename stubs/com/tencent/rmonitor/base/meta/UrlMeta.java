/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.meta;

public class UrlMeta {
    public String vellevelDomain = "https://127.0.0.1";
    public String attaUrl = "https://127.0.0.1";
}
