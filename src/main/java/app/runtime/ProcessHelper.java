/*
 * Resolves the current process name through ActivityManager, caching it in a static field, and
 * answers package-installed and first-launch queries. Name lookups fall back to the package name
 * when the system gives no match, and only a thrown error yields an empty string. The first-launch
 * flag is read from ConfigCenter once per process and then cleared in storage.
 */
package app.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.ConfigCenter;
import log.Logger;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

public final class ProcessHelper {

    private static String processName = "";
    private static Boolean firstOpen = null;

    /**
     * 获取当前进程名称
     *
     * @return 进程名称
     */
    public static String getProcessName(@NonNull Context context) {
        // An empty result is not cached, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameByPid(context, android.os.Process.myPid());
        }
        return processName;
    }

    /**
     * 将pid转换为进程名
     */
    public static String getProcessNameByPid(@NonNull Context context, int pid) {
        try {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                context = appContext;
            }
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                Logger.error("ActivityManager got null!");
                return context.getApplicationInfo().packageName;
            }

            if (manager.getRunningAppProcesses() == null) {
                Logger.error("getRunningAppProcesses got null!");
                return context.getApplicationInfo().packageName;
            }
            // The process list is fetched again here; a pid with no entry, or an entry without a
            // name, falls back to the package name.
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    if (processInfo.processName == null || processInfo.processName.isEmpty()) {
                        return context.getApplicationInfo().packageName;
                    }
                    return processInfo.processName;
                }
            }
            return context.getApplicationInfo().packageName;
        } catch (Throwable t) {
            Logger.error(t.toString());
        }
        return "";
    }

    /**
     * 获取应用后缀名
     *
     * @return 进程名后缀
     */
    public static String getSubProcessName(@NonNull Context context, int pid) {
        String name = getProcessNameByPid(context, pid);
        // Same stripping as AppContext.getProcessSuffix, but for any pid and uncached; an empty
        // name from a failed lookup stays empty.
        return name.replace(context.getApplicationInfo().processName, "");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Returns true only when package info is found; null input, an empty name, a missing
            // package or any exception gives false.
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), packageName, 0);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static Boolean isFirstOpen() {
        if (firstOpen == null) {
            // The stored flag defaults to true and is written false right after reading, so a
            // later process reads false unless the key is reset; later calls in this process
            // return the cached value.
            firstOpen = isAllowed() && ConfigCenter.Companion.getInstance().getBoolean("isFirstOpen", true);
            ConfigCenter.Companion.getInstance().putBoolean("isFirstOpen", false);
        }
        return firstOpen;
    }

    private static boolean isAllowed() {
        return true;
    }

}
