/*
 * Startup task whose creation step looks up IOperatingService through ServiceLocator, calls its
 * initialize method and returns null. The same service supplies the OAID for the attribution
 * reports in this document.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;

import taskconfig.TaskInfo;

/**
 * <p>
 * 运营服务初始化任务
 *
 */
@TaskInfo(process = "")
public class OperatingTask extends BaseTask {
    @Override
    public String getTaskName() {
        return "OperatingTask";
    }

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        ServiceLocator.get(IOperatingService.class).initialize();
        return null;
    }
}
