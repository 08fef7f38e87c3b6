/*
 * Registers the wxbase path group with ARouter by putting a single provider meta into the map
 * under its path, pointing at WXBaseService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.wxbase.WXBaseService;

import java.util.Map;

public class ARouter$$Group$$wxbase implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Null params mean no typed parameters; -1 and Integer.MIN_VALUE leave priority and extra at
    // their defaults.
    atlas.put("/wxbase/service/wxbase", RouteMeta.build(RouteType.PROVIDER, WXBaseService.class, "/wxbase/service/wxbase", "wxbase", null, -1, Integer.MIN_VALUE));
  }
}
