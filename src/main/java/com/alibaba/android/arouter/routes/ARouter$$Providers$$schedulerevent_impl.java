package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.schedulerevent_impl.SchedulerEventService;

import java.util.Map;

/**
 * The provider index of this module, so that the service is found by its interface as well as by
 * its path (ARouter$$Group$$schedulerevent).
 */
public class ARouter$$Providers$$schedulerevent_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.tencent.fennovex.schedulerevent_impl.ISchedulerEventService", RouteMeta.build(RouteType.PROVIDER, SchedulerEventService.class, "/schedulerevent/service/schedulerevent", "schedulerevent", null, -1, Integer.MIN_VALUE));
  }
}
