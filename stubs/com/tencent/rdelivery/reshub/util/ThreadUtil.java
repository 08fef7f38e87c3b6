/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.reshub.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    public static final ThreadUtil c = new ThreadUtil();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** The shared executor. */
    public ExecutorService a() {
        return executor;
    }

    /** Runs a named task on the shared executor. */
    public static void run(String name, String taskId, Runnable block) {
        c.executor.submit(block);
    }
}
