/*
 * Registers the wxminiprogram path group with ARouter; loadInto maps one path to a provider meta
 * for WXMiniprogramService, found when callers navigate by that path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.wxmininprogram.WXMiniprogramService;

import java.util.Map;

public class ARouter$$Group$$wxminiprogram implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key repeats the meta's path, and the group equals that path's first segment.
    atlas.put("/wxminiprogram/service/wxminiprogram", RouteMeta.build(RouteType.PROVIDER, WXMiniprogramService.class, "/wxminiprogram/service/wxminiprogram", "wxminiprogram", null, -1, Integer.MIN_VALUE));
  }
}
