/*
 * Startup task that gives the widget service an authorization callback and then preloads its page;
 * the callback forwards each request to the login service.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.widget_impl.IWidgetService;

import core.boot.task.annotation.TaskProcess;
import router2.ServiceLocator;
import f.h.g.f0.page.AuthorizeCallback;

import java.util.ArrayList;

@TaskProcess(process = "")
public class WidgetTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        ServiceLocator.getService(IWidgetService.class).injectAppProcess(new AuthorizeCallback() {
            @Override
            public void authorize(Context context, ArrayList scopes) {
                // The context and raw scopes list are forwarded as received, with no filtering
                // here.
                ServiceLocator.getService(ILoginService.class).authorize(context, scopes);
            }
        });
        // Preload is called only after the callback has been injected.
        ServiceLocator.getService(IWidgetService.class).page().preload();
        return null;
    }
}
