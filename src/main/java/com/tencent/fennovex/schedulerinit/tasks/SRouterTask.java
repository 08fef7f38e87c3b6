/*
 * Initialises the router service with an attribution provider, then registers the app's two route
 * mapping tables. Initialisation comes before any mapping is registered.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.srouter_impl.ISrouterService;

import router2.ServiceLocator;

import taskconfig.TaskProcess;

import extrarouting.ExtraRouteMapping;

import routing.AppRouteMapping;

@TaskProcess(process = "")
public class SRouterTask extends BaseTask {

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context appContext) {
        // 初始化srouter
        ServiceLocator.get(ISrouterService.class).initialize(new ISrouterService.AttributionProvider() {
            // The raw attribution is fetched from the operating service each time the router asks,
            // not captured once at startup.
            @Override
            public String getAttribution() {
                return ServiceLocator.get(IOperatingService.class).attribution().getRawAttribution();
            }
        });

        // 注册映射关系
        ServiceLocator.get(ISrouterService.class).registerMapping(new AppRouteMapping());
        ServiceLocator.get(ISrouterService.class).registerMapping(new ExtraRouteMapping());

        return null;
    }

    @Override
    public String getTaskName() {
        return "SRouterTask";
    }
}
