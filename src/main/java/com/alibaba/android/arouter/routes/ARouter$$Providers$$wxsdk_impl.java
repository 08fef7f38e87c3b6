package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fortuneplat.wxsdk_impl.WXSdkService;

import java.util.Map;

public class ARouter$$Providers$$wxsdk_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Lookup by IWXSdkService resolves here, and the matching path entry sits in the wxsdk group
    // table.
    providers.put("com.tencent.fortuneplat.wxsdk_impl.IWXSdkService", RouteMeta.build(RouteType.PROVIDER, WXSdkService.class, "/wxsdk/service/wxsdk", "wxsdk", null, -1, Integer.MIN_VALUE));
  }
}
