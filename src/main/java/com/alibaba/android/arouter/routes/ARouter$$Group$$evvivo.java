/*
 * Registers the single entry of the "evvivo" group: a provider route whose path maps to
 * EvvivoService in the atlas the caller supplies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.fennovex.evvivo_impl.EvvivoService;

import java.util.Map;

public class ARouter$$Group$$evvivo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // PROVIDER marks the target as a service class rather than a screen; the priority is -1 and no
    // parameter types are given.
    atlas.put("/evvivo/service/evvivo", RouteMeta.build(RouteType.PROVIDER, EvvivoService.class, "/evvivo/service/evvivo", "evvivo", null, -1, -2147483648));
  }
}
