/*
 * Registers LctContainerService as the provider for the IContainerService interface name in
 * ARouter's provider index, with path /container/service/container.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.container.LctContainerService;

import java.util.Map;

public class ARouter$$Providers$$container implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Null params, priority -1 and extra Integer.MIN_VALUE mean no typed parameters and default
    // priority and extra.
    providers.put("com.tencent.fennovex.api.IContainerService", RouteMeta.build(RouteType.PROVIDER, LctContainerService.class, "/container/service/container", "container", null, -1, Integer.MIN_VALUE));
  }
}
