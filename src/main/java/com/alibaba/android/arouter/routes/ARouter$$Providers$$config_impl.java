/*
 * Puts ConfigService into ARouter's provider index, keyed by the IConfigService interface name
 * that callers use to request the service by type.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.config_impl.ConfigService;

import java.util.Map;

public class ARouter$$Providers$$config_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group config is the first segment of the path.
    providers.put("com.tencent.fennovex.config_impl.IConfigService", RouteMeta.build(RouteType.PROVIDER, ConfigService.class, "/config/service/config", "config", null, -1, Integer.MIN_VALUE));
  }
}
