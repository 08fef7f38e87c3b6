/*
 * Hosts a routed page whose setup is handed to a scheduler service callback fetched through
 * ServiceLocator. During hook configuration, the callback first receives the page hooks and this
 * activity, then fills pluginMap. getPageGroup later reads its result from that map. The page also
 * hides its navigation bar and pull-to-refresh.
 */
package com.tencent.fennovex.scheduler_impl.entity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;

import app.page.api.PageGroup;
import router2.ServiceLocator;
import f.h.g.f0.page.hook.PageHook;
import f.h.g.f0.page.state.PageState;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/scheduler/activity/main")
public class MainActivity extends BaseActivity {

    /**
     * Filled only by the callback's onPluginMapReady. If no callback is registered it stays empty,
     * and getPageGroup returns null.
     */
    public HashMap<String, Object> pluginMap = new HashMap<>();

    @Override
    public void configPluginHook(@Nullable ArrayList<PageHook> pageHooks) {
        super.configPluginHook(pageHooks);
        ISchedulerService.PluginCallback activityPluginCallback = ServiceLocator.getService(ISchedulerService.class).getMainActivityPluginCallback();
        if (activityPluginCallback != null) {
            activityPluginCallback.onPluginHook(pageHooks, this, this);
            // The map is handed over after the hooks are applied, so the callback can register
            // entries that depend on its hook setup.
            activityPluginCallback.onPluginMapReady(pluginMap);
        }
    }

    @Override
    public void configWidgetHook(PageState pageState) {
        pageState.navBar.visible.setValue(false);
        pageState.pullRefresh.visible.setValue(false);
    }

    public PageGroup getPageGroup() {
        // Returns null when the key is absent; a value of another type makes the cast throw
        // ClassCastException.
        return (PageGroup)this.pluginMap.get("getPageGroup");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
