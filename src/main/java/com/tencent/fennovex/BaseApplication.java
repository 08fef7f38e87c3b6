/*
 * Sets up the app process in two phases, split by whether the privacy terms are accepted.
 * attachBaseContext initialises the router and adapts display density only in the main process,
 * and getResources reapplies that adaptation on every call. onCreate runs the launch tasks on the
 * main dispatcher and adds async dispatch only if the terms are already accepted. Otherwise it
 * registers itself as a term observer, and onTermChange later dispatches and starts the term tasks
 * once, guarded by termHandled.
 */
package com.tencent.fennovex;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.tencent.fortune.schedulerinit.tasks.UserInfoTask;
import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.methodprotection.MethodProtection;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import core.common.base.app.ChannelInfo;
import app.share.files.DensityUtil;
import app.share.files.ProcessUtil;
import router2.RouterInitializer;
import router2.ServiceLocator;
import app.platform.core.auth.TermService;
import core.common.launch.dispatch.TaskDispatcher;

public class BaseApplication extends Application implements TermService.TermListener {
    /**
     * 使用此标志避免重复执行同意隐私协议后的初始化。
     */
    public boolean termHandled;

    public final void initMethodProtection() {
        new MethodProtection(this).apply();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String processName = ProcessUtil.getProcessName(base);
        // The router is initialised before any ServiceLocator lookup in this class or in the tasks
        // it starts.
        RouterInitializer.init(this, false, null);
        // 仅在主进程中处理
        if (processName != null && !processName.contains(":")) {
            // Android names secondary processes as package:name, so a name without a colon is
            // treated as the main process; a null name skips this block.
            DensityUtil.adaptDisplay(base.getResources());
            // Vector resource compatibility is turned on only when the device runs API 19 exactly.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Adaptation runs on every call, so each caller receives resources with the adapted
        // display metrics.
        DensityUtil.adaptDisplay(resources);
        return resources;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initMethodProtection();
        ChannelInfo.init(this);
        new UserInfoTask().create(this);

        // 是否已同意隐私协议
        boolean termResult = ServiceLocator.getService(ILoginService.class).termKey().isAccepted();
        PrivacyProtection.l(termResult);
        // Main-dispatcher launch tasks run in both branches. Async launch tasks are dispatched
        // only when consent already exists; a later consent dispatches the term tasks instead.
        if (termResult) {
            // 已经同意隐私协议，按正常流程处理初始化
            TaskDispatcher.dispatchMain(ServiceLocator.getService(ISchedulerService.class).initer().launchTasks);
            TaskDispatcher.dispatchAsync(ServiceLocator.getService(ISchedulerService.class).initer().launchTasks);
        } else {
            // 还没有同意隐私协议，先注册监听，同意后再执行剩余的初始化
            TaskDispatcher.dispatchMain(ServiceLocator.getService(ISchedulerService.class).initer().launchTasks);
            ServiceLocator.getService(ILoginService.class).termKey().observable().registerObserver(this);
        }
        // start receives launchTasks whether or not consent was given, after the dispatch calls
        // above.
        ServiceLocator.getService(ISchedulerService.class).initer().start(ServiceLocator.getService(ISchedulerService.class).initer().launchTasks);
    }


    @Override
    public void onTermChange(boolean b) {
        // termHandled is set only after start, so repeated term notifications dispatch the term
        // tasks once.
        if (!termHandled) {
            /*
             * 同意之后，执行剩余的初始化
             * */
            TaskDispatcher.dispatchAsync(ServiceLocator.getService(ISchedulerService.class).initer().termTasks);
            ServiceLocator.getService(ISchedulerService.class).initer().start(ServiceLocator.getService(ISchedulerService.class).initer().termTasks);
            termHandled = true;
        }
    }
}
