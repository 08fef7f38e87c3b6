/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.base;

import android.app.Application;

public class PMonitorInitParam {
    public enum Property { APP_UNIQUE_ID, APP_USER_ID, SYS_MODEL, SYS_BRAND, SYS_VERSION_INT }

    public final String appId;
    public final String appKey;
    public final Application application;
    public final boolean debug;

    PMonitorInitParam(String appId, String appKey, Application application, boolean debug) {
        this.appId = appId;
        this.appKey = appKey;
        this.application = application;
        this.debug = debug;
    }

    /** Builder. */
    public static class a_2 {
        private final String appId;
        private final String appKey;
        private final Application application;
        private boolean debug;

        public a_2(String appId, String appKey, Application application) {
            this.appId = appId;
            this.appKey = appKey;
            this.application = application;
        }

        public a_2 c(boolean debug) {
            this.debug = debug;
            return this;
        }

        public PMonitorInitParam a() {
            return new PMonitorInitParam(appId, appKey, application, debug);
        }
    }
}
