/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.feedback.eup;

/** Crash strategy (older form of CrashReportConfig). */
public class c_2 {
    boolean nativeCrash;
    boolean anr;
    boolean stacktrace;
    a_2 listener;
    Object uploadListener;

    public void v(boolean enableNativeCrash) {
        nativeCrash = enableNativeCrash;
    }

    public void t(boolean enableAnr) {
        anr = enableAnr;
    }

    public void u(boolean enableStacktrace) {
        stacktrace = enableStacktrace;
    }

    public void s(a_2 crashListener) {
        listener = crashListener;
    }

    public void w(Object uploadStateListener) {
        uploadListener = uploadStateListener;
    }
}
