/*
 * Keeps a ConfigedWebView in a private property and exposes no members.
 */
package app.webview

import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView

class WebViewHolder(private val webview: ConfigedWebView) {

}
