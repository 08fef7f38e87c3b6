package com.tencent.fennovex.pageentity_impl.mpweixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import app.attrs2.ActivityUtils;

import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import router2.ServiceLocator;
import taldaza.TaldaZa;

public class MpWeixinWebView extends WebView {
    public MpWeixinWebView(Context context) {
        super(context);
        init();
    }

    public MpWeixinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so a view built from code or from layout attributes gets the
     * same settings and clients.
     */
    private void init() {
        configureSettings();
        setWebViewClient(createViewClient());
        setWebChromeClient(createChromeClient());
    }

    /**
     * Both fields start as null, and every forwarding callback checks for null first, so with no
     * external client the callbacks only run the base behaviour.
     */
    private WebChromeClient externalChromeClient;
    private WebViewClient externalViewClient;

    private WebViewClient createViewClient() {
        WebViewClient client = new WebViewClient() {
            // Every branch returns true, which tells the engine not to load the URL itself, so a
            // navigation only happens through the intent or the scheduler below.
            public boolean handleUrl(WebView view, String url) {
                new StringBuilder().append("shouldOverrideUrlLoading: ").append(url);
                if (url != null && url.toLowerCase().startsWith("weixin://")) {
                    try {
                        Intent weix = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The view's context may not be an Activity, and starting an activity from
                        // a non-Activity context needs NEW_TASK.
                        weix.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(weix);

                        // Status "1" is reported only after startActivity returns. If it throws,
                        // for example when no app handles the scheme, the catch reports status "2"
                        // with the same type and event name.
                        new LctMTAReporter("/app/lct/pages/mp_article")
                                .setStatus("1")
                                .setUrl(view.getUrl())
                                .setType("3").report("mp_article.content_area.redirect_wechat");
                    } catch (Exception e) {
                        new StringBuilder().append("open weixin:// failed: ").append(url);
                        new LctMTAReporter("/app/lct/pages/mp_article")
                                .setStatus("2")
                                .setUrl(view.getUrl())
                                .setType("3").report("mp_article.content_area.redirect_wechat");
                    }
                    return true;
                }
                Uri uri = Uri.parse(url);
                // Only a parsed URI that this check accepts is handed on; anything else falls
                // through and is silently consumed.
                if (TaldaZa.checkAllowed(uri, false)) {
                    new StringBuilder().append("checkHostValid ok, navigateTo default container: ").append(url);
                    ISchedulerService scheduler = ServiceLocator.getService(ISchedulerService.class);
                    // The target is opened from the activity found for the view's context, and
                    // this view never loads the page itself.
                    scheduler.navigateTo(ActivityUtils.getCurrentActivity(view.getContext()), url, true, null);
                    return true;
                }
                // 非法域名一律拦截
                new StringBuilder().append("checkHostValid failed, intercept: ").append(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Both overloads route through handleUrl, so request-based and string-based engine
                // callbacks filter URLs the same way.
                return handleUrl(webView, webResourceRequest.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return handleUrl(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // The base handler runs before the external client, so the external client sees
                // the page after the default processing.
                super.onPageStarted(webView, s, bitmap);
                new StringBuilder().append("onPageStarted: ").append(s);
                if (externalViewClient != null) {
                    externalViewClient.onPageStarted(webView, s, bitmap);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                new StringBuilder().append("onPageFinished: ").append(s);
                if (externalViewClient != null) {
                    externalViewClient.onPageFinished(webView, s);
                }
            }

            @Override
            public void onPageCommitVisible(WebView webView, String s) {
                super.onPageCommitVisible(webView, s);
                new StringBuilder().append("onPageCommitVisible: ").append(s);
                if (externalViewClient != null) {
                    externalViewClient.onPageCommitVisible(webView, s);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The base method is not called here; the call is only passed on to the external
                // client, if one is set.
                if (externalViewClient != null) {
                    externalViewClient.doUpdateVisitedHistory(view, url, isReload);
                }
            }
        };
        new StringBuilder().append("create client:").append(client.hashCode());
        return client;
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                new StringBuilder().append(consoleMessage.message()).append(":").append(consoleMessage.lineNumber());
                if (externalChromeClient != null) {
                    externalChromeClient.onConsoleMessage(consoleMessage);
                }
                // The external client's return value is ignored; the engine gets the base class
                // result.
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (externalChromeClient != null) {
                    externalChromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (externalChromeClient != null) {
                    externalChromeClient.onReceivedTitle(view, title);
                }
            }
        };
    }

    private void configureSettings() {
        // 禁用越界滚动特效
        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // 隐藏滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // With the wide viewport and overview mode both off, pages are laid out at the view's own
        // width and are not zoomed out to fit.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        // 文字缩放
        settings.setTextZoom(100);
        // DOM存储
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true); // 启用数据库
        // 缩放支持
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);
        // 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 禁用文件访问
        settings.setAllowFileAccess(false);
        // 禁用自动开启弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * The internal client reads this field on each callback, so a new client, or null to stop
     * forwarding, takes effect from the next event.
     */
    public void setExternalViewClient(WebViewClient externalViewClient) {
        this.externalViewClient = externalViewClient;
    }
}
