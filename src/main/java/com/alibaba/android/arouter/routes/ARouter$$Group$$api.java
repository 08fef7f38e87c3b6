/*
 * Adds the single api-group route to a caller-supplied map, pointing its path at the preview image
 * activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.sdk_impl.previewimage.PreviewImageActivity;

import java.util.Map;

public class ARouter$$Group$$api implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key matches the path passed to build, and put overwrites any earlier entry with that
    // key.
    atlas.put("/api/activity/previewimage", RouteMeta.build(RouteType.ACTIVITY, PreviewImageActivity.class, "/api/activity/previewimage", "api", null, -1, -2147483648));
  }
}
