package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.pageentity_impl.PageService;

import java.util.Map;

/** For tests: the page service's line of the generated pageentity_impl provider table, which
 * waits on another part's Kuikly audio panel (AudioPlayerPanelManager). */
public class ARouter$$Providers$$webtest implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.tencent.fennovex.page.IPageService", RouteMeta.build(RouteType.PROVIDER, PageService.class, "/page/service/page", "page", null, -1, Integer.MIN_VALUE));
  }
}
