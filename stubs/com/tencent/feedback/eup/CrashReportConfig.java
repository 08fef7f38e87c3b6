/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.feedback.eup;

public class CrashReportConfig {
    public boolean enableNativeCrash;
    public boolean enableAnr;
    public boolean enableStacktrace;
    public CrashListener crashListener;
    public Object statusListeners;
}
