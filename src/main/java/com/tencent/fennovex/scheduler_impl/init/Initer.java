/*
 * Runs batches of startup tasks through the android-startup StartupManager with one shared config:
 * debug-level logging, a 12 second timeout and a timeout listener. Each batch call blocks in
 * await() until the batch finishes. Any throwable raised while building, starting or awaiting ends
 * the process.
 */
package com.tencent.fennovex.scheduler_impl.init;

import android.content.Context;
import android.util.Log;

import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.LoggerLevel;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

import app.startup.StartupConfig;

public class Initer {
    private final Context context;
    private final StartupConfig startupConfig;

    public ArrayList<BaseTask> mainTasks = new ArrayList<>();
    public ArrayList<BaseTask> asyncTasks = new ArrayList<>();
    public ArrayList<BaseTask> deferredTasks = new ArrayList<>();

    public Initer(Context context) {
        this.context = context;
        startupConfig = new StartupConfig.Builder()
                .setLevel(LoggerLevel.DEBUG)
                .setTimeout(12000L)
                .setListener(Initer::onTimeout)
                .build();
    }

    /**
     * Blocks the calling thread until every task in the batch has finished. On any throwable it
     * logs, prints the stack trace and calls System.exit(0), so a failing task stops the whole
     * process instead of returning to the caller.
     */
    public void runTasks(ArrayList tasks) {
        try {
            Logger2.info("runTasks: " + tasks.size());
            new StartupManager.Builder()
                    .addAllStartup(tasks)
                    .setConfig(startupConfig)
                    .build(context)
                    .start()
                    .await();
        } catch (Throwable throwable) {
            Log.e("Initor", "fata: exception happen");
            throwable.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Runs the given tasks as one batch (the mini-program processes' start, WechatProvider).
     */
    public void start(List<? extends BaseTask> tasks) {
        // Copies the tasks into a new ArrayList, because runTasks takes an ArrayList while callers
        // may pass any List of BaseTask.
        runTasks(new ArrayList<>(tasks));
    }

    /**
     * Timeout listener from the shared config. It receives the notification and does nothing with
     * it.
     */
    private static void onTimeout(long i, List list) {
    }
}
