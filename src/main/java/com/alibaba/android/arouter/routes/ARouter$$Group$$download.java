/*
 * Adds the single download-group route to a caller-supplied map, registering the download service
 * class as a provider rather than an activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.download_impl.DownloadService;

import java.util.Map;

public class ARouter$$Group$$download implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument equals the first path segment, download, and put replaces any existing
    // entry with the same path.
    atlas.put("/download/service/download", RouteMeta.build(RouteType.PROVIDER, DownloadService.class, "/download/service/download", "download", null, -1, -2147483648));
  }
}
