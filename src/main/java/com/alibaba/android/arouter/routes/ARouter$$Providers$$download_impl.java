package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.download_impl.DownloadService;

import java.util.Map;

/**
 * The provider index of this module, so that the service is found by its interface as well as by
 * its path (ARouter$$Group$$download).
 */
public class ARouter$$Providers$$download_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.tencent.fennovex.download_impl.IDownloadService", RouteMeta.build(RouteType.PROVIDER, DownloadService.class, "/download/service/download", "download", null, -1, Integer.MIN_VALUE));
  }
}
