/*
 * Registers PushService in ARouter's provider index, keyed by the IPushService interface name that
 * callers use for by-type lookup.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.push_impl.PushService;

import java.util.Map;

public class ARouter$$Providers$$push_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Path /push/service/push gives group push as its first segment.
    providers.put("com.tencent.fennovex.push_impl.IPushService", RouteMeta.build(RouteType.PROVIDER, PushService.class, "/push/service/push", "push", null, -1, Integer.MIN_VALUE));
  }
}
