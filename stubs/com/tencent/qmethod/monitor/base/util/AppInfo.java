/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.base.util;

import android.app.Application;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

public class AppInfo {
    public static final AppInfo d = new AppInfo();

    /** The application context the monitor was set up with. */
    public Application a() {
        return (Application) PandoraEx.b();
    }
}
