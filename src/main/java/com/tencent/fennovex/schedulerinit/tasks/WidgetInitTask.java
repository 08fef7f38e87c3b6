/*
 * A startup task, run on the main thread, that starts AppStarter and then initialises
 * WidgetManager with the application context from AppContext rather than the context parameter.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import widget.WidgetManager;

import taskconfig.TaskProcess;

import app.common2.AppContext;

import core.AppStarter;

@TaskProcess(process = "")
public class WidgetInitTask extends BaseTask {
    @Override
    public Object doOnCreate(@NonNull Context context) {
        AppStarter.getInstance().start();

        // 组件初始化
        WidgetManager.init(AppContext.getContext());

        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }


    @Override
    public String getTaskName() {
        return "WidgetInitTask";
    }
}
