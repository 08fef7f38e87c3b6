package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.evvivo_impl.EvvivoService;

import java.util.Map;

/**
 * The provider index of this module, so that the service is found by its interface as well as by
 * its path (ARouter$$Group$$evvivo).
 */
public class ARouter$$Providers$$evvivo_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.tencent.fennovex.evvivo_impl.IEvvivoService", RouteMeta.build(RouteType.PROVIDER, EvvivoService.class, "/evvivo/service/evvivo", "evvivo", null, -1, Integer.MIN_VALUE));
  }
}
