/*
 * Base for AndroidStartup tasks: the library calls create, which forwards to each subclass's
 * doOnCreate, and by default runs it off the main thread without blocking it.
 */
package com.tencent.fennovex.scheduler_impl.init.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rousetime.android_startup.AndroidStartup;

/**
 * business specified Base Task
 * 1. 任务名称
 * 2. 创建任务实现
 */
public abstract class BaseTask extends AndroidStartup<Object> {
    /**
     * Tasks run off the main thread unless a subclass overrides this, as EvvivoPreloadTask does.
     */
    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    @Nullable
    public Object create(@NonNull Context context) {
        // Whatever doOnCreate returns, including null, becomes this task's result for the startup
        // library.
        return doOnCreate(context);
    }

    @Override
    public boolean waitOnMainThread() {
        // False means the main thread does not wait for this task to finish.
        return false;
    }

    /**
     * 返回任务名称
     */
    public abstract String getTaskName();

    public abstract Object doOnCreate(@NonNull Context context);

    protected boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True only when the debuggable bit is set in the application flags.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure reading application info is treated as a non-debug build.
            return false;
        }
    }
}
