/*
 * Startup task that installs a hot-fix patch only when HotFixManager reports it is not yet ready.
 * It takes the patch location from PatchPathProvider and installs against the application context
 * from AppContext, not the context passed in.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import hotfixinstaller.HotFixInstaller;

import hotfix.HotFixManager;

import taskconfig.TaskInfo;

import app.common2.AppContext;

import patchpath.PatchPathProvider;

@TaskInfo(process = "")
public class HotFixTask extends BaseTask {
    @Override
    public String getTaskName() {
        return "HotFixTask";
    }

    @Override
    public Object doOnCreate(@NonNull Context context) {
        if (!HotFixManager.getInstance().isReady()) {
            String patchPath = PatchPathProvider.getPatchPath();
            HotFixInstaller.install(AppContext.get(), patchPath);
        }
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        // Keeps the BaseTask default thread choice unchanged.
        return super.callCreateOnMainThread();
    }
}
