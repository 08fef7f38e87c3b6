/*
 * Startup task that initializes the mini program service with the startup context. It declares
 * WXBaseTask as its one dependency, and WXMiniProgramAsycTask in turn depends on this task.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;

import router2.ServiceLocator;
import shared.startup.core.StartupItem;

import java.util.ArrayList;
import java.util.List;

public class WXMiniProgramTask extends BaseTask {
    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        ServiceLocator.getService(IWXMiniProgramService.class).initialize(context);
        return null;
    }

    @Nullable
    @Override
    public List<Class<? extends StartupItem<?>>> dependencies() {
        // A raw anonymous ArrayList whose initializer block adds the single dependency.
        return new ArrayList() {
            {
                add(WXBaseTask.class);
            }
        };
    }
}
