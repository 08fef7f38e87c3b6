/*
 * Lazily creates one background HandlerThread and a Handler on its looper, shared by all callers.
 */
package app.util4;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class WorkerHandler {
    private static volatile Handler handler;

    private static HandlerThread handlerThread;

    public static Handler getHandler() {
        if (handler == null) {
            // Double-checked creation; the volatile field lets callers outside the lock see a
            // fully built handler.
            synchronized (com.tencent.qmethod.pandoraex.core.e.class) {
                if (handler == null) {
                    handlerThread = new HandlerThread("QMethodPandoraEx", 0);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }
}
