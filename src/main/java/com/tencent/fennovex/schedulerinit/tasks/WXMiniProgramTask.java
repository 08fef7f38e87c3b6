/*
 * A startup task that initialises the WX mini-program service after WXBaseTask. Its thread choice
 * is set by a constructor flag and the current process.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;

import router2.ServiceLocator;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

import task.Task;

import app.common2.AppContext;

public class WXMiniProgramTask extends BaseTask {
    private final boolean forceRunOnMainThread;

    public WXMiniProgramTask(boolean forceRunOnMainThread) {
        Logger2.debug(" constructor");
        this.forceRunOnMainThread = forceRunOnMainThread;
    }

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        Logger2.debug("doOnCreate");
        ServiceLocator.get(IWXMiniProgramService.class).initialize(context);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        // Forced tasks and every task in a non-main process require the main thread. Only the main
        // process with forceRunOnMainThread false leaves it optional.
        return forceRunOnMainThread || !AppContext.isMainProcess();
    }

    @Nullable
    @Override
    public List<Class<? extends Task<?>>> dependencies() {
        // Double-brace initialisation: an anonymous ArrayList subclass holding the single
        // dependency, WXBaseTask.
        return new ArrayList<>() {{
            add(WXBaseTask.class);
        }};
    }

    @Override
    public String getTaskName() {
        return "WXMiniProgramTask";
    }
}
