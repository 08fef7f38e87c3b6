/*
 * Wires the main activity into the scheduler and page services. It installs one SafeInterceptor on
 * the scheduler and registers a callback that builds the activity's plugin list on demand and
 * forwards page-level calls to the current PageInitPlugin. It also routes every page event from
 * IPageService to ISchedulerService.onPageEvent. The same SafeInterceptor instance is shared by
 * the scheduler, PageInitPlugin and SafeCheckPlugin, and the callback's forwarding methods only
 * act after registerPlugins has run at least once.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.fennovex.main_impl.activityplugins.CheckTermPlugin;
import com.tencent.fennovex.main_impl.activityplugins.LifecyclePlugin;
import com.tencent.fennovex.main_impl.activityplugins.PageInitPlugin;
import com.tencent.fennovex.main_impl.activityplugins.SnapshotCoverPlugin;
import com.tencent.fennovex.main_impl.activityplugins.UpgradeTipPlugin;
import com.tencent.fennovex.main_impl.activityplugins.ReportPlugin;
import com.tencent.fennovex.main_impl.activityplugins.SafeCheckPlugin;
import com.tencent.fennovex.main_impl.activityplugins.ToolbarPlugin;
import com.tencent.fennovex.main_impl.activityplugins.ShareGuidePlugin;
import com.tencent.fennovex.main_impl.activityplugins.TabSyncPlugin;
import com.tencent.fennovex.page_impl.IPageService;
import com.tencent.fennovex.safecenter.interceptor.SafeInterceptor;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;

import pagehost.PageHost;

import roompagehost.RoomPageHost;

import page.Page;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import taskconfig.TaskInfo;

import org.json.JSONObject;

@TaskInfo(process = "")
public class MainInitTask extends BaseTask {
    @Override
    public String getTaskName() {
        return "MainInitTask";
    }

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        // safeInterceptor is set by a field initializer, so it already exists when doOnCreate
        // runs, and the scheduler and the plugins receive the same object.
        ServiceLocator.get(ISchedulerService.class).setInterceptor(safeInterceptor);
        ServiceLocator.get(ISchedulerService.class).setMainActivityPluginCallback(new ISchedulerService.MainActivityPluginCallback() {
            @Override
            public void setExtras(HashMap<String, Object> extras) {
                // pluginRef is null until registerPlugins runs, and its referent can be collected
                // once the plugin is no longer held elsewhere, so each forwarding method checks
                // both and does nothing in either case.
                PageInitPlugin pageInitPlugin = pluginRef != null ? pluginRef.get() : null;
                if (pageInitPlugin != null) {
                    pageInitPlugin.setExtras(extras);
                }
            }

            @Override
            public void dispatchBridgeCall(String eventName, JSONObject arg) {
                PageInitPlugin pageInitPlugin = pluginRef != null ? pluginRef.get() : null;
                if (pageInitPlugin != null) {
                    pageInitPlugin.dispatchBridgeCall(eventName, arg);
                }
            }

            @Override
            public String getCurrentPageId() {
                PageInitPlugin pageInitPlugin = pluginRef != null ? pluginRef.get() : null;
                if (pageInitPlugin != null) {
                    return pageInitPlugin.getCurrentPageId();
                }
                // Without a live PageInitPlugin, the current page id is reported as an empty
                // string rather than null.
                return "";
            }

            @Override
            public void configureTabBarItem(Map<String, ?> item, Fragment fragment) {
                PageInitPlugin pageInitPlugin = pluginRef != null ? pluginRef.get() : null;
                if (pageInitPlugin != null) {
                    pageInitPlugin.updateTabExtras(item, fragment);
                }
            }

            // A weak reference, so this callback does not keep an activity's PageInitPlugin alive;
            // each registerPlugins call replaces it with the newest plugin.
            WeakReference<PageInitPlugin> pluginRef;

            @Override
            public void registerPlugins(RoomPageHost roomPageHost, FragmentActivity activity,
                                        PageHost pageHost) {
                // Plugins are added in this order, and the PageInitPlugin must be built before
                // TabSyncPlugin, which receives it directly.
                roomPageHost.addPlugin(new LifecyclePlugin(pageHost));
                roomPageHost.addPlugin(new CheckTermPlugin(activity, pageHost));
                roomPageHost.addPlugin(new UpgradeTipPlugin(activity, pageHost));
                roomPageHost.addPlugin(new SnapshotCoverPlugin(pageHost));
                PageInitPlugin pageInitPlugin = new PageInitPlugin(activity, pageHost, safeInterceptor);
                pluginRef = new WeakReference<>(pageInitPlugin);
                roomPageHost.addPlugin(pageInitPlugin);
                roomPageHost.addPlugin(new TabSyncPlugin(activity, pageHost, pageInitPlugin));
                roomPageHost.addPlugin(new ToolbarPlugin(activity, pageHost));
                roomPageHost.addPlugin(new ShareGuidePlugin(activity, pageHost));
                roomPageHost.addPlugin(new ReportPlugin(activity, pageHost));
                roomPageHost.addPlugin(new SafeCheckPlugin(pageHost, safeInterceptor));
            }
        });
        ServiceLocator.get(IPageService.class).setPageEventListener(new IPageService.PageEventListener() {
            @Override
            public Object handleEvent(Page page, String eventName, Object... args) {
                // Returns whatever the scheduler's onPageEvent returns, passing the varargs
                // through as an array.
                return ServiceLocator.get(ISchedulerService.class).onPageEvent(page, eventName, args);
            }
        });
        return null;
    }

    /**
     * One instance per task object, handed to the scheduler and to the PageInitPlugin and
     * SafeCheckPlugin of every activity that registers plugins.
     */
    private SafeInterceptor safeInterceptor = new SafeInterceptor();
}
