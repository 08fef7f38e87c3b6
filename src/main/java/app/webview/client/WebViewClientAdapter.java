/*
 * Web view client base whose page-event callbacks are empty and whose URL override check returns
 * false, so subclasses override only the events they handle.
 */
package app.webview.client;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public abstract class WebViewClientAdapter {

    public boolean shouldOverrideUrlLoading(WebView webView, String url, String extra) {
        return false;
    }

    public void onVisitedHistoryUpdated(WebView webView, String url, boolean isReload) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void onPageCommitVisible(WebView webView, String url) {
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }
}
