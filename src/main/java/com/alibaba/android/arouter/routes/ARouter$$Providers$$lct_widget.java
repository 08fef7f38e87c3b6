/*
 * Adds two providers to ARouter's provider index in one loadInto call: WidgetService under
 * IWidgetService and LanguageService under ILanguageService, each in its own group. Each key is an
 * interface's fully qualified name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.i18l.LanguageService;
import com.tencent.fennovex.widget.WidgetService;

import java.util.Map;

public class ARouter$$Providers$$lct_widget implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Shares path /widget/service/widget and group widget with the widget path group.
    providers.put("com.tencent.fennovex.widget.IWidgetService", RouteMeta.build(RouteType.PROVIDER, WidgetService.class, "/widget/service/widget", "widget", null, -1, Integer.MIN_VALUE));
    providers.put("com.tencent.fennovex.api.ILanguageService", RouteMeta.build(RouteType.PROVIDER, LanguageService.class, "/language/service/language", "language", null, -1, Integer.MIN_VALUE));
  }
}
