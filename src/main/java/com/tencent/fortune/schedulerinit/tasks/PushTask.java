/*
 * Startup task that initializes the push service off the main thread. It passes in whether
 * isApkInDebug reports the APK as a debug build, and create returns null.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.push_impl.IPushService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;
import shared.startup.core.annotation.TaskInfo;

@TaskInfo(process = "")
public class PushTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        ServiceLocator.getService(IPushService.class).initialize(isApkInDebug(context));
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

}
