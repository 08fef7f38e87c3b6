// Stand-in for the X5 core's client-extension proxy (outside code, not rebuilt): the X5 core's
// extra page events, which the system core never raises.
package com.tencent.smtt.export.external.extension.proxy;

import java.util.HashMap;

public class X5ProxyWebViewClientExtension {
    public X5ProxyWebViewClientExtension(Object extension) {
    }

    public void onBlankDetected(HashMap data) {
    }

    public boolean onShowLongClickPopupMenu() {
        return false;
    }
}
