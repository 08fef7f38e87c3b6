package app.system;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread through one shared handler, so that cancelAll (and its other
 * names removeAll and clear) drops every task still pending from any caller.
 */
public final class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    /** Queues the task behind the main thread's pending work. */
    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /** Runs the task at once on the main thread, else queues it ahead of the pending work. */
    public static void postNow(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.postAtFrontOfQueue(task);
        }
    }

    /** Runs the task at once on the main thread, else queues it. */
    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        execute(task);
    }

    public static void cancel(Runnable task) {
        HANDLER.removeCallbacks(task);
    }

    public static void cancelAll() {
        HANDLER.removeCallbacksAndMessages(null);
    }

    public static void removeAll() {
        cancelAll();
    }

    public static void clear() {
        cancelAll();
    }
}
