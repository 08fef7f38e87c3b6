/*
 * Startup task that initializes the WX base service with the startup context; both mini program
 * tasks list it as a dependency.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.wxbase.IWXBaseService;

import router2.ServiceLocator;

public class WXBaseTask extends BaseTask {
    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        ServiceLocator.getService(IWXBaseService.class).initialize(context);
        return null;
    }
}
