package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.thread_impl.ThreadService;

import java.util.Map;

/**
 * The provider index of this module, so that the service is found by its interface as well as by
 * its path (ARouter$$Group$$thread).
 */
public class ARouter$$Providers$$thread_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.tencent.baseservice_impl.interfaces.IThreadService", RouteMeta.build(RouteType.PROVIDER, ThreadService.class, "/thread/service/thread", "thread", null, -1, Integer.MIN_VALUE));
  }
}
