/*
 * Startup task that wires the scheduler service into the app. It initializes the service with the
 * Application, routes scheme URLs to the operating service and supplies the plugins for the main
 * activity. Page events from the page service are forwarded to the scheduler.
 * PageServiceInjector.inject runs last, after the page event listener is in place.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.fennovex.main_impl.activityplugins.DisableXGPlugin;
import com.tencent.fennovex.main_impl.activityplugins.PageInitPlugin;
import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.page_impl.IPageService;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;
import app.page.api.Page;
import app.page.impl.PageServiceInjector;
import shared.startup.core.annotation.TaskInfo;
import f.h.g.f0.page.PageHost;
import f.h.g.f0.page.hook.PageHook;
import app.platform.core.main.plugin.DebugFloatballPlugin;
import app.platform.core.main.plugin.DoubleBackExitHandler;
import app.platform.core.main.plugin.GuestModePlugin;

import java.util.ArrayList;
import java.util.HashMap;

@TaskInfo(process = "")
public class SchedulerTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {

        // context is cast to Application, so this task needs the application context; any other
        // Context throws ClassCastException.
        ServiceLocator.getService(ISchedulerService.class)
                .initialize((Application) context);

        ServiceLocator.getService(ISchedulerService.class)
                .injectSchemeHandler(new ISchedulerService.SchemeHandler() {
                    @Override
                    public boolean handleScheme(String url) {
                        // Whatever the operating service's scheme handler returns for the URL
                        // becomes the answer.
                        return ServiceLocator.getService(IOperatingService.class)
                                .scheme()
                                .handle(url);
                    }
                });

        ServiceLocator.getService(ISchedulerService.class)
                .setMainActivityPluginCallback(new ISchedulerService.PluginCallback() {
                    // Shared by the two callbacks: onPluginHook creates it and onPluginMapReady
                    // uses it. The map must therefore arrive after the hook, or the call throws
                    // NullPointerException. Each hook call replaces the field, so a map goes to
                    // the plugin of the latest activity.
                    public PageInitPlugin pageInitPlugin;

                    @Override
                    public void onPluginMapReady(HashMap<String, Object> map) {
                        pageInitPlugin.setExtras(map);
                    }

                    @Override
                    public void onPluginHook(ArrayList<PageHook> plugins,
                                             FragmentActivity activity,
                                             PageHost pageHost) {
                        // Plugins go into the list in this order, PageInitPlugin first and
                        // DisableXGPlugin last.
                        pageInitPlugin = new PageInitPlugin(activity, pageHost);
                        plugins.add(pageInitPlugin);

                        plugins.add(new DoubleBackExitHandler());

                        plugins.add(new GuestModePlugin(pageHost));

                        plugins.add(new DebugFloatballPlugin(activity));

                        //禁用xg推送
                        plugins.add(new DisableXGPlugin(activity));
                    }
                });

        ServiceLocator.getService(IPageService.class)
                .setPageEventListener(new IPageService.PageEventListener() {
                    @Override
                    public Object dispatchEvent(Page page, String event, Object ...args) {
                        // The scheduler's return value is passed back as the result of the page
                        // event.
                        return ServiceLocator.getService(ISchedulerService.class)
                                .onPageEvent(page, event, args);
                    }
                });

        PageServiceInjector.inject();

        return null;
    }
}
