/*
 * WebViewClient that reports page starts at info level and certificate errors at error level
 * through Logger2 under tag b, leaving other page events to the default behaviour.
 */
package com.tencent.msepay.sdk.utils;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoggingWebViewClient extends WebViewClient {

    private static final String TAG = "b";

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Logger2.info(TAG, "onPageStarted");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);

        // 证书校验失败时不继续加载
        handler.cancel();

        // The message reads "onReceivedSslError, url = ..., error = ..." because the separators
        // are inside the arguments.
        Logger2.error(TAG, "onReceivedSslError", ", url = " + view.getUrl(), ", error = " + error.toString());
    }
}
