/*
 * Startup task that initializes Mars xlog logging through IMarsService, passing the startup
 * context and the name "lctlog", and returns null.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.mars_impl.IMarsService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;
import shared.startup.core.annotation.TaskInfo;

@TaskInfo(process = "")
public class LogTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {

        // 初始化日志
        ServiceLocator.getService(IMarsService.class)
                .initXLog(context, "lctlog");

        return null;
    }
}
