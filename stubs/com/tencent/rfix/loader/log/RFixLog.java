/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.loader.log;

import android.util.Log;

public class RFixLog {
    private static volatile IRFixLog impl;

    public static void setLogImpl(IRFixLog log) {
        impl = log;
    }

    public static void v(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.v(tag, msg); else Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.d(tag, msg); else Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.i(tag, msg); else Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.w(tag, msg); else Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.e(tag, msg); else Log.e(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        v(tag, msg + " " + Log.getStackTraceString(t));
    }

    public static void d(String tag, String msg, Throwable t) {
        d(tag, msg + " " + Log.getStackTraceString(t));
    }

    public static void i(String tag, String msg, Throwable t) {
        i(tag, msg + " " + Log.getStackTraceString(t));
    }

    public static void w(String tag, String msg, Throwable t) {
        IRFixLog l = impl;
        if (l != null) l.w(tag, msg, t); else Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        IRFixLog l = impl;
        if (l != null) l.e(tag, msg, t); else Log.e(tag, msg, t);
    }
}
