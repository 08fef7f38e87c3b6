/*
 * Registers the widget path group with ARouter; loadInto maps one path to a provider meta so
 * path-based lookups reach WidgetService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.widget.WidgetService;

import java.util.Map;

public class ARouter$$Group$$widget implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Same path and group as the IWidgetService provider entry.
    atlas.put("/widget/service/widget", RouteMeta.build(RouteType.PROVIDER, WidgetService.class, "/widget/service/widget", "widget", null, -1, Integer.MIN_VALUE));
  }
}
