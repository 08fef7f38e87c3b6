/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadManager {
    private static Handler monitorHandler;

    private static synchronized Handler monitor() {
        if (monitorHandler == null) {
            HandlerThread t = new HandlerThread("crash-monitor");
            t.start();
            monitorHandler = new Handler(t.getLooper());
        }
        return monitorHandler;
    }

    public static void runInMonitorThread(Runnable task) {
        monitor().post(task);
    }
}
