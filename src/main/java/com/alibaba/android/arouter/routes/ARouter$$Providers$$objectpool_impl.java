/*
 * Registers ObjectPoolService in ARouter's provider index, keyed by the IObjectPoolService
 * interface name so that by-type lookups resolve to it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.objectpool_impl.ObjectPoolService;

import java.util.Map;

public class ARouter$$Providers$$objectpool_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // A second put with this same key would replace this meta, since Map.put overwrites.
    providers.put("com.tencent.fennovex.objectpool_impl.IObjectPoolService", RouteMeta.build(RouteType.PROVIDER, ObjectPoolService.class, "/objectpool/service/objectpool", "objectpool", null, -1, Integer.MIN_VALUE));
  }
}
