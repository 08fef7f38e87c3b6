// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk); the messenger app is not on this machine.
package com.tencent.mm.opensdk.utils;

/** Where the SDK writes its log; nothing until the app sets its logger. */
public final class Log {
    private static ILog impl;

    private Log() {
    }

    public static void setLogImpl(ILog log) {
        impl = log;
    }

    public static void i(String tag, String msg) {
        if (impl != null) impl.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (impl != null) impl.e(tag, msg);
    }
}
