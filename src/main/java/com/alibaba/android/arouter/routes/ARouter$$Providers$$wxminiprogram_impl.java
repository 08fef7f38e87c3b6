/*
 * Registers WXMiniprogramService in ARouter's provider index under the IWXMiniProgramService
 * interface name, used when callers look up that interface by type.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.wxmininprogram.WXMiniprogramService;

import java.util.Map;

public class ARouter$$Providers$$wxminiprogram_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key must match the interface's fully qualified name exactly, case included.
    providers.put("com.tencent.fennovex.wxmininprogram.IWXMiniProgramService", RouteMeta.build(RouteType.PROVIDER, WXMiniprogramService.class, "/wxminiprogram/service/wxminiprogram", "wxminiprogram", null, -1, Integer.MIN_VALUE));
  }
}
