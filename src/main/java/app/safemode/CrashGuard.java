/*
 * Counts start-up crashes in the private "crash_inner" preferences, decides whether the app is in
 * a crash loop, and can launch SafeModeActivity once. It also keeps a singly linked chain of
 * TaskNode recovery tasks, built with appendTask and run on a background handler thread by
 * runWithListener. recordStartTime should be called first: recordCrash and resetIfExpired both
 * measure time since lastStartTime. While it is 0, recordCrash never counts a crash and
 * resetIfExpired always clears the counters.
 */
package app.safemode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.common2.AppContext;
import app.runtime.ProcessHelper;
import com.tencent.fennovex.system.task.safemode.SafeModeActivity;

public class CrashGuard {
    private final static CrashGuard INSTANCE = new CrashGuard();
    /**
     * Wall-clock milliseconds set by recordStartTime; 0 until then.
     */
    private long lastStartTime;
    private static Handler handler;
    /**
     * Head of the task chain; while null, runWithListener does nothing and the listener is never
     * called.
     */
    private TaskNode head;
    /**
     * Limits startSafeMode to one launch for this instance.
     */
    private boolean safeModeStarted = false;

    private CrashGuard() {

    }

    /**
     * Missing keys read as 0, so a fresh install gives a zero record.
     */
    private CrashRecord loadCrashRecord() {
        CrashRecord record = new CrashRecord();
        record.lastCrashTime = readLongPref("LAST_CRASH_TIME");
        record.crashNum = readLongPref("CRASH_NUM");
        return record;
    }

    public static CrashGuard getInstance() {
        return INSTANCE;
    }

    private long readLongPref(String key) {
        SharedPreferences prefs = AppContext.getApplication()
                .getSharedPreferences("crash_inner", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }


    /**
     * Synchronized so concurrent first calls create only one "CRASH_FIX" thread and handler.
     */
    private synchronized static Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("CRASH_FIX");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    private void writeLongPref(String key, long data) {
        SharedPreferences prefs = AppContext.getApplication()
                .getSharedPreferences("crash_inner", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, data);
        // commit writes synchronously, so the value is stored before this returns, even if the
        // process ends right after.
        editor.commit();
    }

    // Only the main process counts crashes; more than two recorded crashes means a crash loop.
    public boolean isCrashLoop() {
        if (!TextUtils.equals(ProcessHelper.getProcessName(AppContext.getApplication()), "com.tencent.fennovex")) {
            return false;
        }
        CrashRecord record = loadCrashRecord();
        // For example, a stored count of 3 returns true and a count of 2 returns false.
        if (record.crashNum > 2) {
            return true;
        }
        return false;
    }

    /**
     * Clears both counters once more than 10 s have passed since recordStartTime. For example,
     * started at T and called at T+12000 ms, the elapsed 12000 exceeds 10000, so it resets; at
     * T+8000 ms it keeps them.
     */
    public void resetIfExpired() {
        if (System.currentTimeMillis() - lastStartTime > 10 * 1000) {
            writeLongPref("LAST_CRASH_TIME", 0);
            writeLongPref("CRASH_NUM", 0);
        }
    }

    /**
     * Sets the listener only on the head; TaskChain and TaskNode pass it down the chain. Posting
     * returns at once and runs the chain on the background thread.
     */
    public void runWithListener(OnFinishListener listener) {
        if (head != null) {
            head.setFinishListener(listener);
            getHandler().post(this::runSafeTask);
        }
    }

    private void runSafeTask() {
        head.execute();
    }

    public void recordStartTime() {
        lastStartTime = System.currentTimeMillis();
    }

    public static class CrashRecord {
        public long lastCrashTime;
        public long crashNum;
    }

    // Appends the task at the end of the chain.
    public void appendTask(TaskNode task) {
        // Walks from head to the node whose nextTask is null, then links the new task after it.
        if (head == null) {
            head = task;
        } else {
            TaskNode last = head;
            TaskNode pre = head;
            while (pre != null) {
                last = pre;
                pre = pre.nextTask;
            }
            last.nextTask = task;
        }
    }

    // A crash within 10 seconds of start counts toward the crash loop.
    public void recordCrash() {

        if (!TextUtils.equals(ProcessHelper.getProcessName(AppContext.getApplication()), "com.tencent.fennovex")) {
            return;
        }

        // For example, started at 1000 ms and crashing at 9000 ms gives 8000 ≤ 10000, so it
        // counts; crashing at 12000 ms gives 11000, so it does not. Exactly 10000 still counts.
        boolean doSaving = (System.currentTimeMillis() - lastStartTime) <= 10 * 1000;

        long num = readLongPref("CRASH_NUM");
        // The crash time is stored even when the crash is not counted.
        writeLongPref("LAST_CRASH_TIME", System.currentTimeMillis());

        if (doSaving) {
            writeLongPref("CRASH_NUM", num + 1);
        }
        num = readLongPref("CRASH_NUM");
    }

    public void startSafeMode() {
        if (safeModeStarted) {
            return;
        }
        safeModeStarted = true;
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context, not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppContext.getApplication(), SafeModeActivity.class);
        AppContext.getApplication().startActivity(intent);
    }

}
