/*
 * WebView that configures itself in both constructors. setupWebView prepends an app-version marker
 * to the user agent, applies fixed settings, and installs a WebViewClient and a WebChromeClient
 * that only log. The WebViewClient times each page load from onPageStarted to onPageFinished and
 * lets the WebView load every URL itself. getAppVersion is static and supplies the version used in
 * the user agent.
 */
package com.fennovex.system.task.termcheck.term.activity.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

public class PureWebView extends WebView {
    /**
     * Console messages are logged with their line number, then passed to the default handler; the
     * progress and title overrides only call super.
     */
    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("PureWebView", consoleMessage.message() + ":" + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        };
    }

    private WebViewClient createWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            // Per-client start time. An onPageFinished without a prior onPageStarted would log a
            // cost measured from zero, which is the full current epoch time in milliseconds.
            private long startTime;

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Cost example: a page started at 1000 ms and finished at 1350 ms logs cost: 350.
                Log.i("PureWebView", "onPageFinished: " + url + " cost: " + (System.currentTimeMillis() - this.startTime));
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                this.startTime = System.currentTimeMillis();
                Log.i("PureWebView", "onPageStarted: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Both overloads, the request-based one on newer platforms and the string one on
                // older ones, end in logUrlLoading.
                return logUrlLoading(webView, webResourceRequest.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return logUrlLoading(webView, url);
            }

            public boolean logUrlLoading(WebView webView, String url) {
                Log.i("PureWebView", hashCode() + "shouldOverrideUrlLoading:" + url);
                // false lets the WebView load the URL itself; returning true would cancel the
                // navigation.
                return false;
            }
        };
        // The same hashCode appears in logUrlLoading's log, which links navigation logs to this
        // client instance.
        Log.i("PureWebView", "create client:" + webViewClient.hashCode());
        return webViewClient;
    }

    public static String getAppVersion(Context context) {
        // Starts as empty, so a NameNotFoundException yields an empty version rather than an
        // exception.
        String versionName = "";
        try {
            versionName = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
    }

    private void configureSettings() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        // 100 keeps page text at its own size whatever the system font scale.
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    public void setupWebView() {
        // Prefix the user agent with the app version marker
        String userAgentPrefix = "APP2021##$" + getAppVersion(getContext()) + "$";
        String userAgentString = getSettings().getUserAgentString();
        getSettings().setUserAgentString(userAgentPrefix + userAgentString);
        configureSettings();
        setWebViewClient(createWebViewClient());
        setWebChromeClient(createChromeClient());
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    public PureWebView(Context context) {
        super(context);
        setupWebView();
    }

    public PureWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupWebView();
    }
}
