/*
 * Registers PassWordVerify in ARouter's provider index under the IPasswordVerify interface name;
 * ARouter calls loadInto while building its index, and type lookups then hit this entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.base.PassWordVerify;

import java.util.Map;

public class ARouter$$Providers$$basebusi implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key must match the interface's fully qualified name exactly.
    providers.put("com.tencent.fennovex.api.IPasswordVerify", RouteMeta.build(RouteType.PROVIDER, PassWordVerify.class, "/passwordverify/service/passwordverify", "passwordverify", null, -1, Integer.MIN_VALUE));
  }
}
