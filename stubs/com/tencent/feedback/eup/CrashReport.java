/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.feedback.eup;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Records crashes and caught exceptions in memory and tells the configured listener; uploads none
 * (the crash server is outside).
 */
public class CrashReport {
    public static final class Record {
        public final String type;
        public final String message;
        public final String stack;
        /** What the crash listener added to the report (its extra info text and attachment size). */
        public String extraInfo;
        public int attachmentSize;

        Record(String type, String message, String stack) {
            this.type = type;
            this.message = message;
            this.stack = stack;
        }
    }

    private static final Map<String, String> userData = new HashMap<>();
    private static final List<Record> records = new ArrayList<>();
    private static String appId;
    private static String userId = "";
    private static String deviceId = "";
    private static String deviceModel = "";
    private static String channel = "";
    private static CrashListener listener;
    private static a_2 oldListener;

    public static synchronized void setUserId(Context context, String id) {
        userId = id;
    }

    public static synchronized void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static synchronized void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static synchronized void setAppChannel(Context context, String appChannel) {
        channel = appChannel;
    }

    /**
     * Both flags are ignored in this stub. The SDK uses them to collect every thread's stack on a
     * crash and on an ANR.
     */
    public static void setAllThreadStackEnable(Context context, boolean crash, boolean anr) {
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized String getUserId() {
        return userId;
    }

    /** A value put under the key, for a reader; null if none. */
    public static synchronized String getUserData(String key) {
        return userData.get(key);
    }

    /**
     * This stub ignores the debug flag and the config's native-crash, ANR and stacktrace switches.
     * Only Java exceptions reach the handler installed below.
     */
    public static void initCrashReport(Context context, String id, boolean debug, CrashReportConfig config) {
        synchronized (CrashReport.class) {
            listener = config == null ? null : config.crashListener;
        }
        install(id);
    }

    public static void initCrashReport(Context context, String id, boolean debug, c_2 strategy) {
        synchronized (CrashReport.class) {
            oldListener = strategy == null ? null : strategy.listener;
        }
        install(id);
    }

    private static void install(String id) {
        synchronized (CrashReport.class) {
            if (appId != null) {
                appId = id;
                return;
            }
            appId = id;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                onCrash(throwable);
            } catch (Throwable t) {
                Log.e("CrashReport", "crash handling failed", t);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static void onCrash(Throwable throwable) {
        CrashListener l;
        a_2 o;
        String uid;
        String did;
        synchronized (CrashReport.class) {
            l = listener;
            o = oldListener;
            uid = userId;
            did = deviceId;
        }
        String type = throwable.getClass().getName();
        String stack = stackOf(throwable);
        long time = System.currentTimeMillis();
        if (l != null) {
            l.onCrashDetected(false);
            if (l.shouldDropCrash(false)) {
                return;
            }
            l.onCrashRecorded(false, type, "", String.valueOf(throwable.getMessage()), stack, 0, time, uid, did,
                    UUID.randomUUID().toString(), String.valueOf(Process.myPid()));
            Record r = record(type, throwable.getMessage(), stack);
            r.extraInfo = l.getCrashExtraInfo(false, type, "", stack, 0, time);
            byte[] attachment = l.getCrashAttachment(false, type, "", stack, 0, time);
            r.attachmentSize = attachment == null ? 0 : attachment.length;
            return;
        } else if (o != null) {
            // Unlike the listener path above, this older path never asks the callback for extra
            // info or an attachment (a and b).
            o.d(false);
            if (o.c(false)) {
                return;
            }
            o.e(false, type, "", String.valueOf(throwable.getMessage()), stack, 0, time, uid, did,
                    UUID.randomUUID().toString(), String.valueOf(Process.myPid()));
        }
        record(type, throwable.getMessage(), stack);
    }

    /** Reports a caught exception of the given category. */
    public static void postException(Thread thread, int category, String name, String message, String stack, Map<String, String> extra) {
        // This stub drops the thread, the category and the extra map.
        record(name, message, stack);
    }

    public static void handleCatchException(Thread thread, Throwable throwable, String detail, byte[] data) {
        record(throwable.getClass().getName(), detail != null ? detail : throwable.getMessage(), stackOf(throwable));
    }

    private static synchronized Record record(String type, String message, String stack) {
        Record r = new Record(type, message, stack);
        records.add(r);
        return r;
    }

    private static String stackOf(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
