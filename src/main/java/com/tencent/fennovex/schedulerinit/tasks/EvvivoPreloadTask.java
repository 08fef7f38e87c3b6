/*
 * Task that asks the BundlePreload singleton to preload the "index" bundle when the scheduler
 * creates it, and returns null as its result.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.fennovex.pageentity_impl.evvivo.preload.BundlePreload;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import taskconfig.TaskInfo;

@TaskInfo(process = "")
public class EvvivoPreloadTask extends BaseTask {
    @Override
    public String getTaskName() {
        return "EvvivoPreloadTask";
    }

    @Override
    public boolean callCreateOnMainThread() {
        // Returns true, so creation of this task is requested on the main thread.
        return true;
    }

    @Override
    public Object doOnCreate(@NonNull Context context) {
        BundlePreload.getInstance().preload("index");
        return null;
    }
}
