/*
 * Adds two providers to ARouter's provider index: UriService under IUriService and UrlService
 * under IUrlService. Both share group url but have distinct paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.url_impl.UriService;
import com.tencent.fennovex.url_impl.UrlService;

import java.util.Map;

public class ARouter$$Providers$$url_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Path ends in uriservice, not uri, and differs from UrlService's path.
    providers.put("com.tencent.fennovex.url_impl.IUriService", RouteMeta.build(RouteType.PROVIDER, UriService.class, "/url/service/uriservice", "url", null, -1, Integer.MIN_VALUE));
    providers.put("com.tencent.fennovex.url_impl.IUrlService", RouteMeta.build(RouteType.PROVIDER, UrlService.class, "/url/service/url", "url", null, -1, Integer.MIN_VALUE));
  }
}
