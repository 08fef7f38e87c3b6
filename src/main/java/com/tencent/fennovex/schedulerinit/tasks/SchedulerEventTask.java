/*
 * A startup task whose only work is to initialise the scheduler event service obtained from
 * ServiceLocator; it returns null and keeps BaseTask's default thread choice.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.schedulerevent_impl.ISchedulerEventService;

import router2.ServiceLocator;

import taskconfig.TaskProcess;

@TaskProcess(process = "")
public class SchedulerEventTask extends BaseTask {

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context appContext) {
        ServiceLocator.get(ISchedulerEventService.class).initialize();
        return null;
    }

    @Override
    public String getTaskName() {
        return "SchedulerEventTask";
    }
}
