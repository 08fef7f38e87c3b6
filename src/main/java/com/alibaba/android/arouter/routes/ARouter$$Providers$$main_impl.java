/*
 * Registers AppUpgradeService in ARouter's provider index under the IAppUpgradeService interface
 * name, so a by-type lookup of that interface returns it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.main_impl.service.AppUpgradeService;

import java.util.Map;

public class ARouter$$Providers$$main_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group main equals the path's first segment, not a name from the key's package.
    providers.put("com.tencent.fennovex.api.IAppUpgradeService", RouteMeta.build(RouteType.PROVIDER, AppUpgradeService.class, "/main/service/upgrade", "main", null, -1, Integer.MIN_VALUE));
  }
}
