// Stand-in for the X5 web core's embedded-widget factory type (outside code, not rebuilt): the core
// asks it for a client for each registered tag that a page holds.
package com.tencent.smtt.export.external.embeddedwidget.interfaces;

import java.util.Map;

public interface IEmbeddedWidgetClientFactory {
    IEmbeddedWidgetClient createWidgetClient(String type, Map<?, ?> params, IEmbeddedWidget widget);
}
