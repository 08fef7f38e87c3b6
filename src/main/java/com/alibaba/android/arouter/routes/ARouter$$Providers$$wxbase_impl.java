/*
 * Puts WXBaseService into ARouter's provider index under the IWXBaseService interface name for
 * by-type lookups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.wxbase.WXBaseService;

import java.util.Map;

public class ARouter$$Providers$$wxbase_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Path and group match the wxbase path-group entry, so both indexes point at the same class.
    providers.put("com.tencent.fennovex.wxbase.IWXBaseService", RouteMeta.build(RouteType.PROVIDER, WXBaseService.class, "/wxbase/service/wxbase", "wxbase", null, -1, Integer.MIN_VALUE));
  }
}
