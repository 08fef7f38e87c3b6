/*
 * Adds one provider route to the caller's map, mapping the thread service path to the thread
 * service class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.thread_impl.ThreadService;

import java.util.Map;

public class ARouter$$Group$$thread implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The fifth argument is null, and the key duplicates the path argument so the map key and the
    // stored path stay equal.
    atlas.put("/thread/service/thread", RouteMeta.build(RouteType.PROVIDER, ThreadService.class, "/thread/service/thread", "thread", null, -1, -2147483648));
  }
}
