/* Stand-in for the face-check SDK core (com.tencent.could.huiyansdk, the maker's; a device-and-server service: plain stand-in, the check itself never runs and answers "unavailable"). Called members only. */
package com.tencent.could.huiyansdk.manager;

import android.util.Log;

public class AppLogger {
    public static final class AppLoggerHolder {
        public static final AppLogger INSTANCE = new AppLogger();
    }

    public static final class Holder {
        public static final AppLogger instance = AppLoggerHolder.INSTANCE;
    }

    /** Level 1 debug, 2 info, else error. */
    public void log(int level, String tag, String msg) {
        if (level == 1) {
            Log.d(tag, msg);
        } else if (level == 2) {
            Log.i(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
