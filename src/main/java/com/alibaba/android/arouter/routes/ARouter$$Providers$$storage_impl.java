/*
 * Registers StorageService in ARouter's provider index under the IStorageService interface name,
 * so callers requesting that interface by type get this meta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.storage_impl.StorageService;

import java.util.Map;

public class ARouter$$Providers$$storage_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Map.put replaces any earlier meta under this key.
    providers.put("com.tencent.fennovex.storage_impl.IStorageService", RouteMeta.build(RouteType.PROVIDER, StorageService.class, "/storage/service/storage", "storage", null, -1, Integer.MIN_VALUE));
  }
}
