/*
 * Startup task that calls initialize on the scheduler event service with no arguments and returns
 * null; nothing is taken from the startup context.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.schedulerevent_impl.ISchedulerEventService;

import router2.ServiceLocator;
import shared.startup.core.annotation.TaskInfo;

@TaskInfo(process = "")
public class SchedulerEventTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {

        ServiceLocator.getService(ISchedulerEventService.class).initialize();

        return null;
    }
}
