/*
 * Single-method callback that hands one untyped result to its receiver.
 */
package com.tencent.fennovex.webview.widget.dwebview;

public interface WebViewCallback {
    void onResult(Object o);
}
