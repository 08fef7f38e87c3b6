/* Stand-in for the face-check SDK core (com.tencent.could.huiyansdk, the maker's; a device-and-server service: plain stand-in, the check itself never runs and answers "unavailable"). Called members only. */
package com.tencent.could.huiyansdk.utils;

import android.os.SystemClock;

public class TimeOutHelper {
    public static final class TimeOutHelperHolder {
        public static final TimeOutHelper INSTANCE = new TimeOutHelper();
    }

    public volatile boolean isPause;
    public volatile long timeOut = 60000;
    private volatile long deadline;

    /** Starts (again) the check's timeout. */
    public void start(long timeOutMillis) {
        isPause = false;
        timeOut = timeOutMillis;
        deadline = SystemClock.uptimeMillis() + timeOutMillis;
    }
}
