package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import router2.ServiceLocatorTest;

/** A route table for tests: a plain screen under two paths, as the ARouter compiler writes tables. */
public class ARouter$$Group$$routetest implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/routetest/activity/plain", RouteMeta.build(RouteType.ACTIVITY, ServiceLocatorTest.PlainActivity.class, "/routetest/activity/plain", "routetest", null, -1, Integer.MIN_VALUE));
    atlas.put("/routetest/activity/limited", RouteMeta.build(RouteType.ACTIVITY, ServiceLocatorTest.PlainActivity.class, "/routetest/activity/limited", "routetest", null, -1, Integer.MIN_VALUE));
  }
}
