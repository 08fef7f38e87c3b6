package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.mars_impl.MarsService;

import java.util.Map;

/**
 * The provider index of this module, so that the service is found by its interface as well as by
 * its path (ARouter$$Group$$mars).
 */
public class ARouter$$Providers$$mars_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.tencent.fennovex.mars_impl.IMarsService", RouteMeta.build(RouteType.PROVIDER, MarsService.class, "/mars/service/mars", "mars", null, -1, Integer.MIN_VALUE));
  }
}
