/*
 * Process-wide executor reached through ExecutorHolder.INSTANCE and built once by the constructor.
 */
package com.tencent.could.huiyansdk.utils;

import com.tencent.could.component.common.ai.log.AiLog;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    public static final class ExecutorHolder {
        public static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();
    }

    private static final int MAX_THREAD_COUNT = 64;
    private static final int CORE_THREAD_COUNT = 8;
    private static final int MAX_THREAD_LIVE_TIME_IN_SEC = 60;

    public ThreadPoolExecutor mThreadPoolExecutor;

    public ThreadPoolUtil() {
        createExecutor();
    }

    public final void createExecutor() {
        // Eight core threads, up to 64 in all, with idle extra threads ending after 60 s. A
        // SynchronousQueue holds no tasks, so each task needs an idle thread or a new one. Once 64
        // are busy, CallerRunsPolicy runs the task on the submitting thread, which then waits for
        // it.
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_THREAD_COUNT, MAX_THREAD_COUNT,
                MAX_THREAD_LIVE_TIME_IN_SEC, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public void execute(Runnable task) {
        // After shutdown the task is dropped and only logged, and only while logging is enabled;
        // no exception reaches the caller.
        if (!mThreadPoolExecutor.isShutdown()) {
            mThreadPoolExecutor.execute(task);
        } else {
            if (DebugLogger.LoggerHolder.INSTANCE.enabled) {
                AiLog.error("ThreadPoolUtil", "Thread Pool is ready shutdown!");
            }
        }
    }
}
