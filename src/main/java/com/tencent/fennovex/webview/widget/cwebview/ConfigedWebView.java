/*
 * Web view for app pages, built on X5DWebView. init sets a prefixed user agent, the settings, a
 * draw helper, and a JS bridge backed by jsonData. The listener from getListeners installs fresh
 * page and chrome clients in onDetach and clears them, with every registered listener, in
 * onAttach. The clients fan page, history and chrome events out to the lists filled by
 * addPageListener and addChromeClient. A load error redirects to a bundled error page that carries
 * originUrl. canGoBack, goBack and reload treat that page specially.
 */
package com.tencent.fennovex.webview.widget.cwebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext;
import com.tencent.fennovex.webview.widget.dwebview.X5DWebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import log.Logger2;

import report.ReportLogger;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import app.util5.ViewUtils;

import app.webview.client.WebViewClientAdapter;

import app.zalvinia.WebInterceptorChain;

import jsbridge.JsValueBridge;

import view.cache.ItemCallback;
import view.cache.ListenerProvider;

public class ConfigedWebView extends X5DWebView implements ListenerProvider, ItemCallback {


    /**
     * Single scroll listener. Both scroll callbacks feed it, and onAttach clears it.
     */
    private ScrollListener scrollListener;

    /**
     * Built lazily by getListeners, where it gets exactly one listener.
     */
    private ArrayList<ListenerProvider.Listener> lifecycleListeners;

    /**
     * Listeners fed by the page client. onAttach sets this to null, so listeners must be added
     * again after each reset.
     */
    private ArrayList<WebViewClientAdapter> pageListeners;
    private ArrayList<WebChromeClient> chromeClients;
    /**
     * Set whenever the clients are reset. The next doUpdateVisitedHistory clears the history once,
     * dropping entries left from an earlier use of this view.
     */
    private boolean historyClearPending;

    // draws over the web content and follows page load start/finish
    private webhelper.PageDrawHelper drawHelper;
    /**
     * The agent string read from settings before the first prefix is added. Because of this,
     * repeated appendUserAgent calls prefix the original rather than stacking prefixes.
     */
    private String baseUserAgent;

    /**
     * Shared with the JsValueBridge that init registers under the name jsValueProvider.
     */
    public JSONObject jsonData = new JSONObject();

    public ConfigedWebView(Context context) {
        super(context);
        // Both constructors run init, so the settings, draw helper and bridge exist before any
        // load.
        init();
        Logger2.info("createWebView, isX5" + getIsX5Core());
    }

    public ConfigedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the client that onDetach installs. Each call gives a new object with its own start
     * time, interceptor chain and last URL, so no state carries over between uses.
     */
    private WebViewClient createWebViewClient() {
        WebViewClient defaultWebViewClient = new WebViewClient() {

            private long pageStartTime;//统计页面的load时长
            private final WebInterceptorChain pageHelper = new WebInterceptorChain();


            private String lastUrl;

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
                return pageHelper.intercept(webView, webResourceRequest, bundle);
            }

            @Override
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
                // Returning true reports the render process loss as handled, so the web view does
                // not end the app because of it.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // This variant and the bundle variant both go through the same
                // WebInterceptorChain; here the bundle is null.
                return pageHelper.intercept(webView, webResourceRequest, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return shouldOverride(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return shouldOverride(webView, webResourceRequest.getUrl().toString());
            }

            private boolean shouldOverride(WebView webView, String url) {
                Logger2.info(hashCode() + "shouldOverrideUrlLoading:" + url);
                boolean handled = false;
                if (pageListeners != null) {
                    for (WebViewClientAdapter customWebViewClient : pageListeners) {
                        boolean of = customWebViewClient.shouldOverrideUrlLoading(webView, url, webView.getUrl());
                        handled = handled || of;
                    }
                }

                if (url.startsWith("ftbridge://")) {
                    return false;
                }

                return handled;
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                // Clears the history on the first history update after a reset, so the back stack
                // starts at the page just loaded.
                if (historyClearPending) {
                    webView.clearHistory();
                    historyClearPending = false;
                }
                if (pageListeners != null) {
                    for (WebViewClientAdapter customWebViewClient : pageListeners) {
                        customWebViewClient.onVisitedHistoryUpdated(webView, url, isReload);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                drawHelper.onPageStarted();
                Logger2.info("onPageStarted: " + url);
                // Stored so onPageFinished can log how long the load took.
                pageStartTime = System.currentTimeMillis();

                if (pageListeners != null) {
                    for (WebViewClientAdapter customWebViewClient : pageListeners) {
                        // Each call is wrapped in its own try block, so a listener that throws
                        // does not stop the later ones from being told.
                        try {
                            customWebViewClient.onPageStarted(webView, url, bitmap);
                        } catch (Exception e) {
                            Logger2.error(e.toString());
                        }
                    }
                }

                lastUrl = url;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                drawHelper.onPageFinished();
                Logger2.info("onPageFinished: " + url + " cost: " + (System.currentTimeMillis() - pageStartTime));

                if (pageListeners != null) {
                    for (WebViewClientAdapter customWebViewClient : pageListeners) {
                        customWebViewClient.onPageFinished(webView, url);
                    }
                }

                //处理window.devicePixelRatio的问题
                StringBuilder stringBuilder = new StringBuilder();
                // Sends window.devicePixelRatio to the jsValueProvider bridge as JSON. The
                // existence check and the try/catch keep the script quiet when the bridge is
                // absent or the call fails.
                stringBuilder.append("try {")
                        .append("if(!!window.jsValueProvider) window.jsValueProvider.onGetSystemInfo(JSON.stringify(")
                        .append("{devicePixelRatio: " + "window.devicePixelRatio")
                        .append("}")
                        .append("));")
                        .append("} catch(e) {}");
                runJavascript(stringBuilder.toString(), null);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Logger2.info("onReceivedError: " + errorCode + ", desc: " + description + ", fail: " + failingUrl);
                //错误重定向
                String url = webView.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(url) && url.contains("file:///android_asset/error.html")) {
                        Uri uri = Uri.parse(url);
                        url = uri.getQueryParameter("originUrl");
                    }
                    Uri.Builder builder = Uri.parse(String.format("%s?originUrl=%s", "file:///android_asset/error.html", URLEncoder.encode(url))).buildUpon();
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        // Each query parameter of the original URL is also copied onto the error
                        // page URL, which gives the "&a=1" in the example.
                        for (String key : uri.getQueryParameterNames()) {
                            builder.appendQueryParameter(key, uri.getQueryParameter(key));
                        }
                    }
                    webView.loadUrl(builder.toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                Logger2.info("onReceivedError: " + webResourceResponse.getStatusCode());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // After the base class handles the SSL error, the error text is also reported
                // through ReportLogger under the webview module.
                ReportLogger.log(KModule.webview, "sslError", error.toString());
            }
        };
        Logger2.info("create client:" + defaultWebViewClient.hashCode());
        return defaultWebViewClient;
    }

    /**
     * Builds the chrome client that onDetach installs. Title, custom view, hide and progress
     * events run the base handling first, then pass to every registered chrome client.
     */
    private WebChromeClient createChromeClient() {
        WebChromeClient defaultCromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                Logger2.info("onReceivedTitle: " + s);
                if (chromeClients != null) {
                    for (WebChromeClient client : chromeClients) {
                        client.onReceivedTitle(webView, s);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                Logger2.info("onShowCustomView: " + view);
                if (chromeClients != null) {
                    for (WebChromeClient client : chromeClients) {
                        client.onShowCustomView(view, customViewCallback);
                    }
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                Logger2.info("onHideCustomView");
                if (chromeClients != null) {
                    for (WebChromeClient client : chromeClients) {
                        client.onHideCustomView();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (chromeClients != null) {
                    for (WebChromeClient client : chromeClients) {
                        client.onProgressChanged(webView, i);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is logged as an error with its line number, whatever its
                // level.
                Logger2.error(consoleMessage.message() + ":" + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        };
        return defaultCromeClient;
    }


    /**
     * Scroll bars are turned off on this view and, when present, on the X5 extension as well. Zoom
     * support is off and text zoom is fixed at 100 percent.
     */
    private void configureSettings() {

        this.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        if (this.getX5WebViewExtension() != null) {
            this.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            this.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
        }

        WebSettings configedSettings = getSettings();
        configedSettings.setJavaScriptEnabled(true);
        configedSettings.setPluginsEnabled(true);


        configedSettings.setUseWideViewPort(false);
        configedSettings.setLoadWithOverviewMode(false);
        configedSettings.setTextZoom(100);

        configedSettings.setDomStorageEnabled(true);
        configedSettings.setDatabaseEnabled(true);

        configedSettings.setSupportZoom(false);
        configedSettings.setBuiltInZoomControls(false);
        configedSettings.setDisplayZoomControls(true);

        configedSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        configedSettings.setAllowFileAccess(true);
        configedSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        configedSettings.setLoadsImagesAutomatically(true);
        configedSettings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Prefixes platform to the stored base agent. A null or empty platform leaves only the base
     * agent.
     */
    private void appendUserAgent(String platform) {
        if (TextUtils.isEmpty(platform)) {
            platform = "";
        }
        if (TextUtils.isEmpty(baseUserAgent)) {
            baseUserAgent = getSettings().getUserAgentString();
        }

        getSettings().setUserAgent(platform + baseUserAgent);
    }

    @Override
    public void loadUrl(String s) {
        super.loadUrl(s);
        // Every loadUrl through this view is followed by the parent's afterLoad.
        afterLoad();
    }

    /**
     * Loads the URL passed as data, which must be a String or the cast throws. A view with no
     * parent is first added under the activity's content view, full width and one pixel tall.
     * Alpha 0.01 keeps it nearly invisible.
     */
    @Override
    public void accept(int style, Object data) {
        Activity activity = ViewContext.findActivity(getContext());
        if (activity != null && this.getParent() == null) {
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
            decorView.addView(this);
        }
        this.setAlpha(0.01f);
        String newUrl = (String) data;
        loadUrl(newUrl);
    }

    /**
     * Called from both constructors. The page and chrome clients are not set here; the lifecycle
     * listener's onDetach sets them.
     */
    public void init() {
        ViewUtils.applyLayout(this);
        drawHelper = new webhelper.PageDrawHelper(this);
        appendUserAgent("APP2021##$2.10.0$");
        configureSettings();
        addJavascriptInterface(new JsValueBridge(jsonData), "jsValueProvider");
    }

    @Override
    public boolean canGoBack() {
        String url = this.getUrl();
        // Reports no back history while the error page is showing.
        if (!TextUtils.isEmpty(url) && url.contains("file:///android_asset/error.html")) {
            return false;
        }
        return super.canGoBack();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The helper draws after the child views, so its output sits above the web content.
        drawHelper.draw(canvas);
    }

    @Override
    public void goBack() {
        WebBackForwardList copyBackForwardList = copyBackForwardList();
        int itemHistorySize = copyBackForwardList.getSize();
        boolean hasToRoot = false;
        int pageHistorySize = 1;
        int remainErrorPage = 0;

        // Walks back from the entry before the current one, counting the steps to take. Error-page
        // entries are passed over, and so is an entry equal to the current URL once an error page
        // has been seen. The walk stops at the first other entry. Example: history [A, B, error,
        // B] at index 3 counts the error and the earlier B, stops at A, and goes back 3 steps to
        // A.
        for (int index = copyBackForwardList.getCurrentIndex() - 1; index >= 0; --index) {
            if (index != copyBackForwardList.getCurrentIndex()) {
                boolean isCurrentUrlLoadError = copyBackForwardList.getItemAtIndex(index).getUrl().contains("file:///android_asset/error.html");
                boolean isCurrentUrlLoadSuccess = copyBackForwardList.getItemAtIndex(index).getUrl().equals(this.getUrl());
                if (isCurrentUrlLoadError) {
                    ++remainErrorPage;
                }

                if (isCurrentUrlLoadSuccess && remainErrorPage > 0) {
                    remainErrorPage = 0;
                    isCurrentUrlLoadSuccess = true;
                } else {
                    isCurrentUrlLoadSuccess = false;
                }

                if (!isCurrentUrlLoadError && !isCurrentUrlLoadSuccess) {
                    break;
                }

                hasToRoot |= index == 0;
                ++pageHistorySize;
            }
        }

        // If the walk reached index 0 without stopping, the activity is finished; without an
        // activity the view goes back one step. Example: [error, B] at index 1 finishes the
        // activity.
        if (hasToRoot) {
            Activity activity = ViewContext.findActivity(this.getContext());
            if (activity != null) {
                activity.finish();
            } else {
                super.goBack();
            }
        } else {
            for (int index = 0; index < pageHistorySize; ++index) {
                super.goBack();
            }
        }

    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        // Both scroll paths report the new offsets to the scroll listener when one is set.
        super.onScrollChanged(newX, newY, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScroll(newX, newY);
        }
    }

    @Override
    public void super_onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.super_onScrollChanged(newX, newY, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScroll(newX, newY);
        }
    }

    @Override
    public void reload() {
        // On the error page, loads the stored originUrl instead of reloading the error page.
        // afterLoad runs afterwards in both branches, and on this branch loadUrl has already run
        // it once.
        String url = this.getUrl();
        if (!TextUtils.isEmpty(url) && url.contains("file:///android_asset/error.html")) {
            Uri uri = Uri.parse(url);
            String originUrl = uri.getQueryParameter("originUrl");
            this.loadUrl(originUrl);
        } else {
            super.reload();
        }
        afterLoad();
    }

    /**
     * The list is created lazily with a small capacity. The same listener added twice is kept
     * twice and is called twice.
     */
    public void addPageListener(WebViewClientAdapter pageListener) {
        if (pageListeners == null) {
            pageListeners = new ArrayList<>(4);
        }
        pageListeners.add(pageListener);
    }

    /**
     * Returns false when no listener was ever added or this one is not in the list.
     */
    public boolean removePageListener(WebViewClientAdapter listener) {
        if (pageListeners != null) {
            return pageListeners.remove(listener);
        }
        return false;
    }

    public void addChromeClient(WebChromeClient client) {
        if (chromeClients == null) {
            chromeClients = new ArrayList<>(2);
        }
        chromeClients.add(client);
    }

    public void runScript(WebView view, String script) {
        try {
            // Logs the script's result. Any exception thrown by evaluateJavascript is logged
            // instead of propagated.
            evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger2.info(value);
                }
            });
        } catch (Exception e) {
            Logger2.error("href:" + e);
        }
    }

    @Override
    public ArrayList<ListenerProvider.Listener> getListeners() {
        // The single listener is created on the first call, and the same list is returned
        // afterwards. Its onDetach installs new clients only while the attached flag is false, and
        // onAttach resets that flag. So repeated onDetach calls with no onAttach between them do
        // nothing.
        if (lifecycleListeners == null) {
            lifecycleListeners = new ArrayList<>();
            lifecycleListeners.add(new ListenerProvider.Listener() {
                boolean attached = false;

                @Override
                public void onDetach() {
                    if (!attached) {
                        ConfigedWebView.this.setWebViewClient(ConfigedWebView.this.createWebViewClient());
                        ConfigedWebView.this.setWebChromeClient(createChromeClient());
                        historyClearPending = true;

                        attached = true;
                    }
                }

                @Override
                public void onAttach() {

                    // Drops the clients, stops loading, clears the history, and forgets every page
                    // listener, chrome client and scroll listener, so the next use starts with
                    // none. historyClearPending makes the first history update after new clients
                    // are installed clear the history again.
                    ConfigedWebView.this.setWebViewClient(null);
                    ConfigedWebView.this.setWebChromeClient(null);
                    ConfigedWebView.this.setScrollListener(null);

                    ConfigedWebView.this.stopLoading();
                    ConfigedWebView.this.clearHistory();
                    historyClearPending = true;

                    ConfigedWebView.this.setKeepScreenOn(false);
                    pageListeners = null;
                    chromeClients = null;
                    scrollListener = null;
                    attached = false;
                }
            });
        }
        return lifecycleListeners;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /**
     * Receives the horizontal and vertical scroll offsets from both scroll callbacks.
     */
    public interface ScrollListener {
        void onScroll(int l, int t);
    }
}
