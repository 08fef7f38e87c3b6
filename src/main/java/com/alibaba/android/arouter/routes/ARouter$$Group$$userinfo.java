/*
 * Puts the single provider route of the "userinfo" group into the given atlas, so its path
 * resolves to UserInfoService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.userinfo_impl.UserInfoService;

import java.util.Map;

public class ARouter$$Group$$userinfo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Extra is Integer.MIN_VALUE and parameter types are null; the path string serves as both the
    // map key and the RouteMeta path.
    atlas.put("/userinfo/service/userinfo", RouteMeta.build(RouteType.PROVIDER, UserInfoService.class, "/userinfo/service/userinfo", "userinfo", null, -1, -2147483648));
  }
}
