/*
 * Registers WebViewService in ARouter's provider index under the IWebViewService interface name,
 * so lookups by that interface type resolve to it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.webview.WebViewService;

import java.util.Map;

public class ARouter$$Providers$$webview_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Same path and group as the webview path-group entry.
    providers.put("com.tencent.fennovex.webview.IWebViewService", RouteMeta.build(RouteType.PROVIDER, WebViewService.class, "/webview/service/webview", "webview", null, -1, Integer.MIN_VALUE));
  }
}
