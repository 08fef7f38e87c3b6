/*
 * Adds one provider route for the scheduler event service to the map passed to loadInto, under the
 * group schedulerevent.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.schedulerevent_impl.SchedulerEventService;

import java.util.Map;

public class ARouter$$Group$$schedulerevent implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The last argument is Integer.MIN_VALUE, and the map key repeats the path so a lookup by path
    // finds this entry.
    atlas.put("/schedulerevent/service/schedulerevent", RouteMeta.build(RouteType.PROVIDER, SchedulerEventService.class, "/schedulerevent/service/schedulerevent", "schedulerevent", null, -1, -2147483648));
  }
}
