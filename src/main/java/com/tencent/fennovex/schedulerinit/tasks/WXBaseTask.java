/*
 * A startup task that initialises the WX base service with the context it is given;
 * WXMiniProgramTask lists it as a dependency.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.wxbase.IWXBaseService;

import router2.ServiceLocator;

public class WXBaseTask extends BaseTask {
    @Override
    public @Nullable Object doOnCreate(@NonNull Context context) {
        ServiceLocator.get(IWXBaseService.class).initialize(context);
        return null;
    }

    @Override
    public String getTaskName() {
        return "WXBaseTask";
    }
}
