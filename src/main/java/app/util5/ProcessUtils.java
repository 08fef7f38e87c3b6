package app.util5;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Process and component facts of this app. */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The name of this process, or null when the system does not list it. */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /** Whether this app declares the service class (in its manifest). */
    public static boolean hasService(Context context, String serviceClassName) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClassName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
