/*
 * Keeps the Application in static state for process-wide access and derives process name, suffix,
 * start time and debug status from it. init must run first, since every method except getStartTime
 * and getApplication dereferences the stored Application.
 */
package app.runtime;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.cybelio.kmm.kutils.SharedPrefHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppContext {

    private static Application application;

    private static String processNameCache;

    private static volatile AtomicBoolean debugFlag = new AtomicBoolean(false);
    private static volatile AtomicBoolean debugCache = null;

    private static long startTime;

    public static void init(Application app) {
        application = app;
        startTime = System.currentTimeMillis();
    }

    public static long getStartTime() {
        // Without init, the first call's time becomes the start time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    public static String getProcessSuffix() {
        // Cached after the first call. Stripping the default process name leaves what follows it:
        // "com.example.app:push" with default "com.example.app" gives ":push", and the main
        // process gives an empty string.
        if (processNameCache == null) {
            processNameCache = getProcessName();
            processNameCache = processNameCache.replace(application.getApplicationInfo().processName, "");
        }
        return processNameCache;
    }

    public static boolean isDebugMode(String debugKey) {
        // Recomputed on every call: a debuggable build counts as debug, otherwise the stored
        // boolean under debugKey decides, defaulting to false.
        debugFlag.set(application.getApplicationInfo() != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (!debugFlag.get()) {
            new SharedPrefHelper(application);
            debugFlag.set((Boolean) SharedPrefHelper.read(application, debugKey, Boolean.FALSE));
        }
        Log.i("ENV", "app isdebug: " + debugFlag.get());
        return debugFlag.get();
    }

    public static Application getApplication() {
        return application;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static String getProcessName() {
        return ProcessHelper.getProcessName(application);
    }

    public static boolean isSuffixEmpty() {
        String suffix = getProcessSuffix();
        return TextUtils.isEmpty(suffix);
    }
}
