/*
 * Registers the webview path group with ARouter: loadInto adds one provider entry keyed by its
 * path, so navigation by that path reaches WebViewService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.webview.WebViewService;

import java.util.Map;

public class ARouter$$Group$$webview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Path and group match the webview provider-index entry.
    atlas.put("/webview/service/webview", RouteMeta.build(RouteType.PROVIDER, WebViewService.class, "/webview/service/webview", "webview", null, -1, Integer.MIN_VALUE));
  }
}
