// Stand-in for the X5 web core's settings extension (outside code, not rebuilt); the system core has
// none, so WebView.getSettingsExtension() answers null.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setContentCacheEnable(boolean enable);
}
