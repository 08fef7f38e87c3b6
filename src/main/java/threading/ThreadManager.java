package threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's threads: the main thread, one database thread, a network pool and a general pool. */
public final class ThreadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    private static final ExecutorService GENERAL = Executors.newCachedThreadPool();
    private static Handler dbHandler;

    private ThreadManager() {
    }

    public static Handler getMainHandler() {
        return MAIN;
    }

    /** Database work runs in order on one thread. */
    public static synchronized Handler getDbHandler() {
        if (dbHandler == null) {
            HandlerThread thread = new HandlerThread("db");
            thread.start();
            dbHandler = new Handler(thread.getLooper());
        }
        return dbHandler;
    }

    public static void runOnNetworkThread(Runnable runnable) {
        NETWORK.execute(runnable);
    }

    public static void runOnThread(Runnable runnable) {
        GENERAL.execute(runnable);
    }
}
