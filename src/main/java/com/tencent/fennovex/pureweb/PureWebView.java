/*
 * A WebView subclass that sets itself up as soon as it is constructed. Each constructor calls
 * initWebView. That method puts a fixed marker and the app's version name in front of the default
 * user agent, applies the view and WebSettings options in configureSettings, and installs a
 * WebViewClient and a WebChromeClient. The clients mostly defer to the base classes, and URL loads
 * are kept inside this view. getVersionName is a static helper that reads the host package's
 * versionName, and it returns an empty string when the package lookup fails.
 */
package com.tencent.fennovex.pureweb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PureWebView extends WebView {
    /**
     * Both constructors run initWebView after super. Settings and clients are therefore in place
     * whether the view is created in code or inflated from layout XML through the AttributeSet
     * constructor.
     */
    public PureWebView(Context context) {
        super(context);
        initWebView();
    }

    public PureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * Every override in this client calls through to WebChromeClient. Console messages, progress
     * and titles get default handling, and onConsoleMessage returns the base result unchanged.
     */
    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                new StringBuilder().append(consoleMessage.message()).append(":").append(consoleMessage.lineNumber());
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

    private WebViewClient createWebViewClient() {

        WebViewClient client = new WebViewClient() {
            private long startTime;
            // Returning false tells WebView to load the URL itself instead of handing it to the
            // host app, so links open inside this same view.
            public boolean handleUrlLoading(WebView view, String url) {
                new StringBuilder().append(hashCode()).append("shouldOverrideUrlLoading:").append(url);
                return false;
            }


            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            }

            // The String overload is the older platform callback. Both overloads route to
            // handleUrlLoading so that each platform level behaves the same way.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // The request's Uri is turned back into a plain string so that handleUrlLoading
                // sees the same form as in the older overload.
                String url = request.getUrl().toString();
                return handleUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new StringBuilder().append("onPageFinished: ").append(url).append(" cost: ").append(System.currentTimeMillis() - startTime);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
               new StringBuilder().append("onPageStarted: ").append(url);
            }
        };
        new StringBuilder().append("create client:").append(client.hashCode());
        return client;
    }

    /**
     * Looks up the app's own package with flags 0. On NameNotFoundException it prints the stack
     * trace and returns the initial empty string, so callers never see an exception from here.
     * PackageInfo.versionName itself may be null when the manifest declares none.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 配置WebSettings
     */
    private void configureSettings() {
        // 设置在 WebView 内发生覆盖滚动的情况时的操作模式
        setOverScrollMode(OVER_SCROLL_NEVER);
        // WebView 水平不显示滚动条
        setHorizontalScrollBarEnabled(false);
        // WebView 垂直不显示滚动条
        setVerticalScrollBarEnabled(false);
        // JavaScript is turned on for every page loaded in this view.
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 各种分辨率适应
        webSettings.setUseWideViewPort(false);
        // With wide viewport and overview mode both off, pages are laid out at the WebView's own
        // width rather than zoomed out to fit a wider layout.
        webSettings.setLoadWithOverviewMode(false);
        // Text zoom is fixed at 100 percent, so the system font-size setting does not rescale page
        // text.
        webSettings.setTextZoom(100);

        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // DOM storage and the database API let pages keep data in localStorage and similar stores
        // between loads.
        webSettings.setDatabaseEnabled(true);
        //        View settings
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Zoom is disabled entirely. Showing the on-screen zoom controls has no visible effect
        // because the built-in zoom controls are off.
        webSettings.setDisplayZoomControls(true);

        // LOAD_DEFAULT uses cached resources while they are still valid and goes to the network
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        // Pages may open windows through JavaScript without a user gesture, and file URLs may be
        // loaded.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //        Text settings
        webSettings.setDefaultTextEncodingName("utf-8");
    }

        /**
         * The default agent must be read before it is overwritten. With versionName 5.0, the new
         * agent is the fixed prefix, then 5.0, then a dollar sign, and then the untouched default
         * string. Settings and clients are applied after that.
         */
        public void initWebView() {

        String spider = "APP2021##$" + getVersionName(getContext()) + "$";

        String defualtAgentString = getSettings().getUserAgentString();

        getSettings().setUserAgentString(spider + defualtAgentString);

        configureSettings();
        setWebViewClient(createWebViewClient());
        setWebChromeClient(createChromeClient());
    }

    @Override
    public void loadUrl(String url) {
        // Passes the URL straight to WebView with no rewriting.
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
