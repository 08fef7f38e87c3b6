/*
 * A WebView subclass that sets itself up as soon as it is constructed. It prefixes the user-agent
 * string, applies fixed settings (JavaScript, DOM storage and database on; zoom, scrollbars and
 * over-scroll off) and installs its own WebViewClient and WebChromeClient. The WebViewClient logs
 * when each page starts and finishes, with the load time, and reports SSL errors. On every
 * navigation it also asks each interceptor registered through addUrlInterceptor whether to take
 * the navigation over. Because the list is read on each navigation, interceptors added later still
 * take effect. The chrome client logs console messages.
 */
package com.tencent.fennovex.webview.widget.pwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybelio.kmm.kreporter.KModule;

import log.Logger2;
import report.ReportLogger;
import webclient.CustomWebViewClient;

import java.util.ArrayList;

public class PureWebView extends WebView {

    public PureWebView(Context context) {
        super(context);
        init();
    }

    /**
     * Null until the first addUrlInterceptor call; while it is null, shouldOverride returns false
     * for every URL without any further checks.
     */
    private ArrayList<CustomWebViewClient> listeners;

    public PureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private WebViewClient createWebViewClient() {
        WebViewClient client= new WebViewClient() {
            // Holds 0 until the first onPageStarted, so a finish that arrives before any start
            // logs the current epoch milliseconds as the cost. One client serves every load, so
            // the latest start wins.
            private long startTime = 0;

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.info("onPageFinished: " + url + " cost: " + (System.currentTimeMillis() - startTime));

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startTime = System.currentTimeMillis();
                Logger2.info("onPageStarted: " + url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super's default handling cancels the request; after that the error text is
                // reported under the webview module.
                super.onReceivedSslError(view, handler, error);
                ReportLogger.report(KModule.webview, "sslError", error.toString());
            }

            private boolean shouldOverride(WebView view, String url) {
                boolean intercept = false;
                // hashCode() here belongs to the anonymous client, so this tag matches the "create
                // client" debug line.
                Logger2.info(hashCode() + "shouldOverrideUrlLoading:" + url);
                if (listeners == null) {
                    return intercept;
                }
                // The non-short-circuit | makes every interceptor run even after one has returned
                // true. For example, results false, true, false give true.
                for (CustomWebViewClient l : listeners) {
                    intercept = intercept | l.interceptUrl(view, url);
                }
                if (url.startsWith("ftbridge://")) {
                    return false;
                }
                return intercept;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverride(view, url);
            }

            // Both overloads share one path; the request variant passes its URI as a string.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return shouldOverride(view, request.getUrl().toString());
            }
        };
        Logger2.debug("create client:"+client.hashCode());
        return client;
    }

    /**
     * Turns off both scrollbars and over-scroll, fixes text zoom at 100 percent and disables pinch
     * zoom and wide viewport, so pages render at device width without scaling.
     */
    private void configureSettings() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setUseWideViewPort(false);
        s.setLoadWithOverviewMode(false);
        s.setTextZoom(100);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setAllowFileAccess(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setLoadsImagesAutomatically(true);
        s.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Interceptors are kept in the order they are added, with duplicates kept, so one added twice
     * is asked twice per navigation.
     */
    public void addUrlInterceptor(CustomWebViewClient listener) {
        if (listeners == null) {
            listeners = new ArrayList<>(4);
        }
        listeners.add(listener);
    }

    /**
     * Both constructors call this. Calling it again prepends the prefix a second time and replaces
     * both clients, while registered interceptors remain because they belong to the view.
     */
    public void init() {
        String UA = getSettings().getUserAgentString();
         getSettings().setUserAgentString("APP2021##$2.10.0$" + UA);
        configureSettings();
        setWebViewClient(createWebViewClient());
        setWebChromeClient(createChromeClient());
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Logs the message text with its source line; returning super's result leaves the
                // platform's default handling in place.
                Logger2.debug(consoleMessage.message() + ":" + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        };
    }

}
