/*
 * Registers the wxsdk path group with ARouter, mapping one path to a provider meta that points at
 * WXSdkService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fortuneplat.wxsdk_impl.WXSdkService;

import java.util.Map;

public class ARouter$$Group$$wxsdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any earlier meta stored under this same path key.
    atlas.put("/wxsdk/service/wxsdk", RouteMeta.build(RouteType.PROVIDER, WXSdkService.class, "/wxsdk/service/wxsdk", "wxsdk", null, -1, Integer.MIN_VALUE));
  }
}
