/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.meta;

import android.app.Application;

import com.tencent.bugly.common.meta.UserMeta;

public class BaseInfo {
    public static Application app;
    public static UserMeta userMeta = new UserMeta();
    public static UrlMeta urlMeta = new UrlMeta();
}
