/*
 * Adds the one route of the "activity" group to the atlas map the caller passes in, so that its
 * path leads to the login screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fortuneplat.login_impl.login.LoginActivity;

import java.util.Map;

public class ARouter$$Group$$activity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key is the same string as the route path, so a lookup by path finds this RouteMeta;
    // put replaces any earlier entry under that key.
    atlas.put("/activity/login/choose", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/activity/login/choose", "activity", null, -1, -2147483648));
  }
}
