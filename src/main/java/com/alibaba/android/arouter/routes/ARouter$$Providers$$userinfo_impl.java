package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.userinfo_impl.UserInfoService;

import java.util.Map;

/**
 * The provider index of this module, so that the service is found by its interface as well as by
 * its path (ARouter$$Group$$userinfo).
 */
public class ARouter$$Providers$$userinfo_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.tencent.fennovex.userinfo_impl.IUserInfoService", RouteMeta.build(RouteType.PROVIDER, UserInfoService.class, "/userinfo/service/userinfo", "userinfo", null, -1, Integer.MIN_VALUE));
  }
}
