/*
 * Fills the caller's atlas with the only route of the "mars" group, a provider entry whose path
 * resolves to MarsService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.mars_impl.MarsService;

import java.util.Map;

public class ARouter$$Group$$mars implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name passed here, "mars", matches the first segment of the path.
    atlas.put("/mars/service/mars", RouteMeta.build(RouteType.PROVIDER, MarsService.class, "/mars/service/mars", "mars", null, -1, -2147483648));
  }
}
