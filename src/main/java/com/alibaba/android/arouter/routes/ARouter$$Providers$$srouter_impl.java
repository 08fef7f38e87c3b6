/*
 * Puts SrouterService into ARouter's provider index, keyed by the ISrouterService interface name
 * used for by-type lookups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.srouter_impl.SrouterService;

import java.util.Map;

public class ARouter$$Providers$$srouter_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Path and group srouter agree on the first segment.
    providers.put("com.tencent.fennovex.srouter_impl.ISrouterService", RouteMeta.build(RouteType.PROVIDER, SrouterService.class, "/srouter/service/srouter", "srouter", null, -1, Integer.MIN_VALUE));
  }
}
