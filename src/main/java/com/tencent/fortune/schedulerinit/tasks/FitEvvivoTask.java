/*
 * Startup task, run off the main thread with no declared dependencies, whose create resolves
 * IFitEvvivoService through ServiceLocator and returns null.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.pageentity_impl.evvivo.fithippy.IFitEvvivoService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;
import shared.startup.core.StartupItem;
import shared.startup.core.annotation.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Startup task that only looks up the Fit Evvivo service; the returned instance is discarded.
 */
@TaskInfo(process = "")
public class FitEvvivoTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        ServiceLocator.getService(IFitEvvivoService.class);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Nullable
    @Override
    public List<Class<? extends StartupItem<?>>> dependencies() {
        // An empty anonymous ArrayList subclass, so the task declares no dependencies while still
        // returning a non-null list.
        return new ArrayList<Class<? extends StartupItem<?>>>() {
        };
    }

}
