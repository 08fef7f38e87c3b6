/*
 * A startup task that initialises the scheduler service with the application, then runs
 * SchedulerInitializer.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import scheduling.SchedulerInitializer;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.safecenter.interceptor.SafeInterceptor;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;

import taskconfig.TaskProcess;

@TaskProcess(process = "")
public class SchedulerTask extends BaseTask {

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        // 初始化任务调度服务
        ServiceLocator.get(ISchedulerService.class).initialize((Application) context);
        // Runs after the scheduler service has been initialised. The cast above requires the
        // context passed in to be the Application itself; any other context throws
        // ClassCastException.
        SchedulerInitializer.init();
        return null;
    }

    @Override
    public String getTaskName() {
        return "SchedulerTask";
    }

    private SafeInterceptor safeInterceptor = new SafeInterceptor();
}
