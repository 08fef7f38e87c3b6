/*
 * Puts PasswordService into ARouter's provider index under the IPasswordService interface name, so
 * a lookup by that interface type returns this meta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.password.PasswordService;

import java.util.Map;

public class ARouter$$Providers$$password_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group password equals the first path segment.
    providers.put("com.tencent.fennovex.api.IPasswordService", RouteMeta.build(RouteType.PROVIDER, PasswordService.class, "/password/service/password", "password", null, -1, Integer.MIN_VALUE));
  }
}
