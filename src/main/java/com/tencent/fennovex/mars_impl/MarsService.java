/*
 * Sets up native xlog logging for the current process. initXLog loads the native libraries, tags
 * the version with the name from getProcessName, gets the log and cache folders from the storage
 * service, then installs Xlog and opens its appender.
 */
package com.tencent.fennovex.mars_impl;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.storage_impl.IStorageService;
import com.tencent.fennovex.storage_impl.manager.file.Folder;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import com.tencent.baseservice_impl.BaseService;
import router2.ServiceLocator;

import java.util.List;

@Route(path = "/mars/service/mars")
public class MarsService extends BaseService implements IMarsService {

    /**
     * Matches this process id against the running app processes; returns null when that list is
     * null or has no matching entry.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = activityManager.getRunningAppProcesses();
        if (runningAppProcessList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcessList) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    @Override
    public void initXLog(Context applicationContext, String appVersion) {
        // The shared C++ runtime is loaded first so it is already present when marsxlog loads.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");

        // Example: version 1.2 in process com.example:push becomes 1.2:com.example:push; with no
        // name found it becomes 1.2:null.
        appVersion = appVersion + ":" + getProcessName(applicationContext);

        final String logPath = ServiceLocator.getService(IStorageService.class).file(Folder.XLOG).getPath();
        final String cachePath = ServiceLocator.getService(IStorageService.class).file(Folder.XLOG_CACHE).getPath();
        Log.setLogImp(new Xlog());
        // Console echo is turned off before the appender opens.
        Log.setConsoleLogOpen(false);
        Log.appenderOpen(2, 0, cachePath, logPath, appVersion, 0);
    }
}
