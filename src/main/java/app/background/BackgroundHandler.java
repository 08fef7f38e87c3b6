/*
 * Gives the process one shared worker thread with a Handler, so callers can post Runnables off
 * their own thread. getInstance first checks the HandlerThread and rebuilds it and its Handler
 * when needed, then returns the singleton. post never rebuilds anything itself and only forwards
 * to whatever Handler the static field holds at that moment.
 */
package app.background;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundHandler {
  private static HandlerThread workerThread;
  
  private static Handler workerHandler;
  
  public static BackgroundHandler getInstance() {
    ensureThread();
    return InstanceHolder.INSTANCE;
  }
  
  // (Re)creates the worker thread when it is missing or no longer running
  private static synchronized void ensureThread() {
    try {
      if (workerThread == null || !workerThread.isAlive() || workerThread.isInterrupted() || workerThread.getState() == Thread.State.TERMINATED) {
        workerThread = new HandlerThread("tpns.xiaomi.thread");
        workerThread.start();
        Looper looper = workerThread.getLooper();
        if (looper != null)
          workerHandler = new Handler(looper); 
      } 
      return;
    } catch (Throwable throwable) {
      return;
    } 
  }
  
  public boolean post(Runnable paramRunnable) {
    // Returns false when no Handler exists yet, for example when getLooper came back null.
    return (workerHandler != null) ? workerHandler.post(paramRunnable) : false;
  }
  
  private BackgroundHandler() {}
  
  public abstract static class InstanceHolder {
    public static BackgroundHandler INSTANCE = new BackgroundHandler();
  }
}
