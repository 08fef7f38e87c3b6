/*
 * Adds OperatingService to ARouter's provider index under the IOperatingService interface name,
 * with path /operating/service/operating in group operating.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.operating_impl.OperatingService;

import java.util.Map;

public class ARouter$$Providers$$operating_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Null params, priority -1 and extra Integer.MIN_VALUE leave parameters empty and priority and
    // extra at their defaults.
    providers.put("com.tencent.fennovex.operating_impl.IOperatingService", RouteMeta.build(RouteType.PROVIDER, OperatingService.class, "/operating/service/operating", "operating", null, -1, Integer.MIN_VALUE));
  }
}
