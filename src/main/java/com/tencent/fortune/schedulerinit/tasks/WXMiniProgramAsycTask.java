/*
 * Startup task, run off the main thread, that preloads the mini program process environment and
 * then calls copyLibrary with a null argument. It runs only after the WX base and mini program
 * tasks it depends on.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;

import router2.ServiceLocator;
import shared.startup.core.StartupItem;
import shared.startup.core.annotation.TaskInfo;

import java.util.ArrayList;
import java.util.List;

@TaskInfo(process = "")
public class WXMiniProgramAsycTask extends BaseTask {
    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        ServiceLocator.getService(IWXMiniProgramService.class).preloadWxaProcessEnv();

        ServiceLocator.getService(IWXMiniProgramService.class).copyLibrary(null);
        return null;
    }

    @Nullable
    @Override
    public List<Class<? extends StartupItem<?>>> dependencies() {
        // A raw anonymous ArrayList subclass filled in its initializer block, listing WXBaseTask
        // and WXMiniProgramTask, which itself already depends on WXBaseTask.
        return new ArrayList() {
            {
                add(WXBaseTask.class);
                add(WXMiniProgramTask.class);
            }
        };
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }
}
