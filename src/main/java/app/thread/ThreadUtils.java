/*
 * Offers shared places to run work: a lazily started file-thread Handler, a lazily started second
 * background Handler, a pool executor and a main-thread Handler. The post and execute helpers
 * forward a Runnable to one of these. Each HandlerThread starts at most once and is never quit
 * here, so its looper lasts for the process.
 */
package app.thread;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class ThreadUtils {
    /**
     * volatile, so the unlocked first check in getFileHandler sees a Handler only once it is fully
     * built.
     */
    private static volatile Handler fileHandler;
    private static HandlerThread fileThread;
    public static final Executor executor = createExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread subThread;
    private static Handler subHandler;

    public static Handler getFileHandler() {
        // The outer check skips the lock after creation; the inner check stops two racing callers
        // from each starting a thread.
        if (fileHandler == null) {
            synchronized (ThreadUtils.class) {
                if (fileHandler == null) {
                    fileThread = new HandlerThread("QQ_FILE_RW");
                    fileThread.start();
                    fileHandler = new Handler(fileThread.getLooper());
                }
            }
        }
        return fileHandler;
    }

    /**
     * Locks on the class, the same lock as the file-handler creation, and takes it on every call.
     */
    public static synchronized Handler getSubHandler() {
        if (subHandler == null) {
            subThread = new HandlerThread("FUND_SUB");
            subThread.start();
            subHandler = new Handler(subThread.getLooper());
        }
        return subHandler;
    }

    @TargetApi(11)
    private static Executor createExecutor() {
        Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
        if (exec instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor tpe = (ThreadPoolExecutor) exec;
            // Changes the core size of the shared AsyncTask pool to 3, which affects every user of
            // that pool in the process.
            tpe.setCorePoolSize(3);
        }
        return exec;
    }

    public static void postToFileThread(Runnable runnable) {
        getFileHandler().post(runnable);
    }

    public static void executeOnPool(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void postToSubThread(Runnable runnable) {
        getSubHandler().post(runnable);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Removes only pending posts of this same Runnable instance; a run already started is
     * unaffected.
     */
    public static void removeMainCallback(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The delay is counted from now, and the Runnable runs on the main thread.
     */
    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
