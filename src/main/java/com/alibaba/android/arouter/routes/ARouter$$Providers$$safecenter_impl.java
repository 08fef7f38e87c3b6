/*
 * Adds SafeCenterService to ARouter's provider index under the ISafeCenterService interface name,
 * so by-type lookups of that interface resolve here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.safecenter.SafeCenterService;

import java.util.Map;

public class ARouter$$Providers$$safecenter_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group is sdk, the first path segment, rather than a name taken from the class or key.
    providers.put("com.tencent.fennovex.api.ISafeCenterService", RouteMeta.build(RouteType.PROVIDER, SafeCenterService.class, "/sdk/service/safecenter", "sdk", null, -1, Integer.MIN_VALUE));
  }
}
