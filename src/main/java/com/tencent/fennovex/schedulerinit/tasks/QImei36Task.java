/*
 * Startup scheduler task that initializes QImeiManager. It runs on the main thread, under a
 * TaskConfig with an empty process value.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import device.QImeiManager;

import taskconfig.TaskConfig;

@TaskConfig(process = "")
public class QImei36Task extends BaseTask {
    @Override
    public String getTaskName() {
        return "QImei36Task";
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public Object doOnCreate(@NonNull Context context) {
        QImeiManager.getInstance().init();
        // Nothing is produced for later tasks, so the result is null.
        return null;
    }
}
