/*
 * A singleton ForegroundObserver that does nothing until register adds it to ActivityTracker2,
 * whose background callback then kills the process.
 */
package pay.hotfix;

import android.os.Process;

import app.lifecycle2.ActivityTracker2;
import app.lifecycle2.ForegroundObserver;

/**
 * APP切到后台时结束进程
 */
public final class AppExitHandler implements ForegroundObserver {

    private AppExitHandler() {
    }

    @Override
    public void onBecomeBackground() {
        // myPid targets only the calling process, so other processes of the app keep running.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onBecomeForeground() {
    }

    public void register() {
        ActivityTracker2.getInstance().addForegroundObserver(this);
    }

    public static final AppExitHandler instance = new AppExitHandler();
}
