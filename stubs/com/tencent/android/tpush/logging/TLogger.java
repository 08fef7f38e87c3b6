/* Stand-in for the push SDK's (TPNS, the maker's) logger: hands on to android.util.Log. */
package com.tencent.android.tpush.logging;

import android.util.Log;

public final class TLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
