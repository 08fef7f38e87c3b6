/*
 * Puts MessageService into ARouter's provider index under the IMessageService interface name, and
 * callers asking for that interface get this meta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fortuneplat.message.MessageService;

import java.util.Map;

public class ARouter$$Providers$$message_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Key and class sit in different packages; only the key string decides the lookup.
    providers.put("com.tencent.fennovex.message.IMessageService", RouteMeta.build(RouteType.PROVIDER, MessageService.class, "/message/service/message", "message", null, -1, Integer.MIN_VALUE));
  }
}
