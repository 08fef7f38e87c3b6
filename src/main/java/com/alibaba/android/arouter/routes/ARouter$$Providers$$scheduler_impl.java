/*
 * Registers SchedulerService in ARouter's provider index under the ISchedulerService interface
 * name, so a lookup by that interface type returns this meta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.scheduler_impl.SchedulerService;

import java.util.Map;

public class ARouter$$Providers$$scheduler_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Null params, priority -1 and extra Integer.MIN_VALUE mean no typed parameters and default
    // priority and extra.
    providers.put("com.tencent.fennovex.scheduler_impl.ISchedulerService", RouteMeta.build(RouteType.PROVIDER, SchedulerService.class, "/scheduler/service/scheduler", "scheduler", null, -1, Integer.MIN_VALUE));
  }
}
