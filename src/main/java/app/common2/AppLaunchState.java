/*
 * Caches two first-run flags read from the store returned by ResultFactory.FACTORY.createEmpty(),
 * and each flag counts as true while the store has no value for it. markLoginDone and markOpenDone
 * write false to the store and also set the cache, so later reads never go back to the store.
 * restartApp closes tracked activities, starts a fixed main activity in a cleared new task, then
 * kills this process.
 */
package app.common2;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import app.lifecycle2.ActivityTracker2;
import storage.ResultFactory;

public abstract class AppLaunchState {
    private static Boolean firstOpenCache;
    private static Boolean firstLoginCache;

    private static boolean isEnabled() {
        return true;
    }

    public static Boolean isFirstLogin() {
        // A null cache means the flag has not been read yet, so the store is read once and later
        // calls ignore any outside change to it.
        if (firstLoginCache == null) {
            firstLoginCache = Boolean.valueOf(ResultFactory.FACTORY.createEmpty().getBoolean2("isFirstLogin", true));
        }
        return firstLoginCache;
    }

    public static Boolean isFirstOpen() {
        if (firstOpenCache == null) {
            // isEnabled always returns true, so the result equals the stored flag.
            firstOpenCache = Boolean.valueOf(
                    isEnabled() && Boolean.valueOf(ResultFactory.FACTORY.createEmpty().getBoolean2("isFirstOpen", true)).booleanValue()
            );
        }
        return firstOpenCache;
    }

    public static void restartApp() {
        Context context = AppContext.getApplication();
        ActivityTracker2.getInstance().finishAllActivities();
        Intent intent = new Intent();
        intent.setClassName("com.tencent.fennovex", "com.tencent.fennovex.ui.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Killing the process after startActivity drops all static state, these caches included,
        // so the relaunched activity runs in a new process.
        Process.killProcess(Process.myPid());
    }

    public static void markLoginDone() {
        ResultFactory.FACTORY.createEmpty().putBoolean2("isFirstLogin", false);
        firstLoginCache = Boolean.valueOf(false);
    }

    public static void markOpenDone() {
        ResultFactory.FACTORY.createEmpty().putBoolean2("isFirstOpen", false);
        firstOpenCache = Boolean.valueOf(false);
    }
}
