// Stand-in for the X5 core's web-view extension (outside code, not rebuilt). Only the X5 core has
// one; the system core's WebView hands out none, so this is the type alone.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);

    Object getWebViewClientExtension();

    void setWebViewClientExtension(Object extension);

    boolean registerEmbeddedWidget(String[] tags,
            com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClientFactory factory);
}
