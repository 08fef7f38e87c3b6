/*
 * Startup task that asks the operating service's upgrade component to check for an update, passing
 * true and false as its two flags, and returns null without waiting for a result.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;
import shared.startup.core.annotation.TaskInfo;

@TaskInfo(process = "")
public class OperatingTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {

        ServiceLocator.getService(IOperatingService.class)
                .upgrade()
                .checkUpdate(true, false);

        return null;
    }
}
