package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.fennovex.live_impl.LiveService;

import java.util.Map;

public class ARouter$$Providers$$live_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Unlike most services here, both key and class sit in com.fennovex, not
    // com.tencent.fortuneplat, so keep the prefix exact.
    providers.put("com.fennovex.live_impl.ILiveService", RouteMeta.build(RouteType.PROVIDER, LiveService.class, "/live/service/live", "live", null, -1, Integer.MIN_VALUE));
  }
}
