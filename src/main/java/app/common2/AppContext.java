/*
 * Holds the process-wide Application that init stores, and hands it out through several accessors
 * that all return the same field. init also records the start time; getStartTime and getTime fill
 * it in lazily when init has not run.
 */
package app.common2;

import android.app.Application;
import android.content.Context;

import app.runtime.ProcessHelper;
import com.cybelio.kmm.kutils.SharedPrefHelper;

public abstract class AppContext {
    public static Application application;
    private static long startTime;

    public static void init(Application app) {
        AppContext.application = app;
        startTime = System.currentTimeMillis();
    }

    public static long getStartTime() {
        // A value of 0 means init has not run, so the first call before init fixes the start time
        // at that moment, and later calls keep returning it.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context appCxt() {
        return application;
    }

    public static long getTime() {
        return getStartTime();
    }

    public static String getPackageName() {
        Application app = application;
        // Throws NullPointerException if init has not stored an Application yet.
        return app.getPackageName();
    }

    public static String getProcessName() {
        return ProcessHelper.getProcessName(application);
    }

    /**
     * A switch kept in the app's settings (lct_config, e.g. "androidLogSwitch"); off until set.
     */
    public static boolean getSwitch(String name) {
        return (Boolean) SharedPrefHelper.Companion.getValue(application, name, false);
    }

    public static boolean isMainProcess() {
        // Compares the manifest's application process name with the running process name, so every
        // other process of the app gets false.
        return application.getApplicationInfo().processName.equals(getProcessName());
    }
}
