package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.login.LoginService;

import java.util.Map;

public class ARouter$$Providers$$login_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The PROVIDER type makes the router create and initialize LoginService rather than start an
    // Activity.
    providers.put("com.tencent.fennovex.login.ILoginService", RouteMeta.build(RouteType.PROVIDER, LoginService.class, "/login/service/login", "login", null, -1, Integer.MIN_VALUE));
    // the same provider serves the callers that look it up by the login_api interface, which it extends
    providers.put("com.tencent.fennovex.login_api.ILoginService", RouteMeta.build(RouteType.PROVIDER, LoginService.class, "/login/service/login", "login", null, -1, Integer.MIN_VALUE));
  }
}
