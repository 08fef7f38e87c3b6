// Stand-in for the X5 web core's WebView (outside code, not rebuilt): the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
