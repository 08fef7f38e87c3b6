/*
 * Reports whether a service with the given fully qualified class name is running under this app's
 * uid, by scanning ActivityManager's running services.
 */
package app.display;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ServiceUtil {


    public static boolean isServiceRunning(Context context, final String className) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(Integer.MAX_VALUE);
        final int myUid = Process.myUid();
        for (ActivityManager.RunningServiceInfo serviceInfo : info) {
            // The uid check ignores services with the same class name in other apps.
            if (serviceInfo.uid == myUid) {
                if (serviceInfo.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
