// Stand-in for the Hippy engine (outside code, not rebuilt): the engine's log helper, onto Android's log.
package com.tencent.mtt.hippy.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
