/*
 * Finds the name of a process, starting with the most direct source. getProcessName uses the
 * platform call on API 28 and later, and otherwise calls the hidden
 * ActivityThread.currentProcessName by reflection. Only if that throws does it fall back to
 * getProcessNameByPid. That method checks the running-process list first, then reads
 * /proc/<pid>/cmdline, and returns an empty string for bad input or when every source fails.
 */
package com.tencent.fennovex.wxmininprogram;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

class ProcessUtils {

    @SuppressLint({"PrivateApi"})
    private static String getCurrentProcessName() throws Exception {
        // Passing false loads the class without initialising it; the static method is then invoked
        // with a null receiver.
        Class<?> applicationClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
        Method method = applicationClass.getDeclaredMethod("currentProcessName");
        method.setAccessible(true);
        Object result = method.invoke(null);
        // A result that is not a String, including null, gives null rather than an exception, so
        // getProcessName does not fall back in that case.
        if (result instanceof String) {
            return (String) result;
        }
        return null;
    }

    public static String getProcessNameByPid(Context context, int pid) {
        if (context != null && pid > 0) {
            try {
                // Any exception from the list lookup is swallowed so the /proc read below still
                // runs.
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                    // Only a non-empty name for the exact pid is accepted; otherwise the /proc
                    // read below is tried.
                    if (procInfo.pid == pid && procInfo.processName != null && !procInfo.processName.equals("")) {
                        return procInfo.processName;
                    }
                }
            } catch (Exception ignored) {

            }
            // At most 128 bytes are read, so a longer command line is cut to that length.
            byte[] bytes = new byte[128];
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream("/proc/" + pid + "/cmdline"));
                int N = is.read(bytes);
                if (N > 0) {
                    // cmdline ends at the first non-printable byte (usually NUL)
                    for(int i = 0; i < N; ++i) {
                        // A zero or negative byte stops the name; for example "com.app:svc\0..."
                        // gives "com.app:svc".
                        if (bytes[i] > 128 || bytes[i] <= 0) {
                            N = i;
                            break;
                        }
                    }
                    String result = new String(bytes, 0, N);
                    return result;
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception ignored) {

                }

            }
        } else {
            return "";
        }
    }

    /**
     * Application.getProcessName exists only from API 28, so older versions use reflection.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            try {
                return getCurrentProcessName();
            } catch (Exception e) {
                // This is reached only when the reflection throws; a null from
                // getCurrentProcessName is returned as is.
                return getProcessNameByPid(context, Process.myPid());
            }
        }
    }
}
