/*
 * Keeps an app-wide Context in a static field that setContext fills. It finds the current process
 * name by matching this process's pid against the ActivityManager's list of running processes.
 * myProcessName caches that name in a volatile static.
 */
package com.tencent.fennovex.password.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 用来获取全局 Context
 */
public class FortuneApplication extends Application {
    /**
     * Stays null until setContext is called, so getContext returns null before then.
     */
    public static Context context;


    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }

        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager;
            mActivityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList =
                    mActivityManager.getRunningAppProcesses();
            // A null or empty list skips the loop and reaches the null return below.
            if (procList != null && procList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo process : procList) {
                    // Null entries are skipped. If myPid() is 1234, only the entry with pid 1234
                    // supplies the name.
                    if (process != null && process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup is printed and gives a null result.
            e.printStackTrace();
        }

        return null;
    }

    public static volatile String processName = null;

    public static final Object processNameLock = new Object();

    /**
     * 获取当前进程名称，结果会被缓存
     */
    @SuppressWarnings("unused")
    public static String myProcessName(Context context) {
        // A null cache, including the result of a failed lookup, forces a fresh system query on
        // every call.
        if (processName != null) {
            return processName;
        }
        synchronized (processNameLock) {
            processName = getCurrentProcessName(context);
        }
        return processName;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        FortuneApplication.context = context;
    }

}
