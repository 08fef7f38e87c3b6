/*
 * Wraps a Tencent WebView that, when constructed, sets its scroll bars and settings and installs
 * its own WebViewClient and WebChromeClient. Those clients log nothing visible but forward page
 * lifecycle callbacks to optional user clients. The WebViewClient keeps per-client state. Once the
 * first page commits as visible, every later navigation is intercepted. A warning can be shown
 * only from three seconds after that commit until the next page start or finish. The dialog runs
 * on the main thread and shares a showing flag with the interception path.
 */
package com.tencent.fennovex.pageentity_impl.externalweb;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.toast.ToastHelper;

import app.attrs2.ActivityUtils;

import router2.ServiceLocator;

import app.system.MainThreadExecutor;

import taldaza.TaldaZa;

/**
 * WebView for outside pages. Once the first page is visible, the view never follows a navigation
 * by itself. URLs that TaldaZa allows open through the scheduler instead, and other URLs are
 * blocked, sometimes with a warning dialog.
 */
public class ExternalWebView extends WebView {
    /**
     * Receives only the forwarded history, commit-visible, started and finished callbacks. It
     * never decides whether a navigation is overridden, because the installed client keeps that
     * role.
     */
    private WebViewClient userWebViewClient;
    private WebChromeClient userWebChromeClient;

    public ExternalWebView(Context context) {
        super(context);
        init();
    }

    public ExternalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Calling this again installs fresh client objects, which resets pageShown, the warning arm
     * and the dialog flag to their starting values.
     */
    public void init() {
        configureSettings();
        setWebViewClient(createWebViewClient());
        setWebChromeClient(createChromeClient());
    }

    private void configureSettings() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 水平滑动条
        setHorizontalScrollBarEnabled(false);

        // 垂直滑动条
        setVerticalScrollBarEnabled(false);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);
        settings.setCacheMode(-1);
        // Pages cannot read local files, and scripts cannot open new windows without a user
        // gesture.
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    private WebViewClient createWebViewClient() {
        WebViewClient client = new WebViewClient() {
            // 是否正在展示二跳弹窗
            private volatile boolean dialogShowing = false;
            // Target URL of the navigation that the warning dialog refers to.
            private volatile String blockedUrl;
            private long startTime;
            // Set by onPageCommitVisible and never cleared by this client. Once true, every later
            // navigation in this view is intercepted.
            private boolean pageShown = false;
            // True only from three seconds after a visible commit until the next page start or
            // finish. A blocked navigation shows the dialog only while this is true.
            private boolean redirectWarningArmed = false;

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (userWebViewClient != null) {
                    userWebViewClient.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrlOverride(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlOverride(view, url);
            }

            // Before the first visible commit this returns false, so the WebView follows initial
            // redirects itself. After that it always returns true, and the WebView never loads the
            // URL. For example, if the page commits at 0 s and a blocked link fires at 1 s, it is
            // dropped silently; one fired at 5 s shows the warning.
            public boolean handleUrlOverride(WebView view, String url) {
                new StringBuilder().append(hashCode()).append("shouldOverrideUrlLoading[pageShown: ").append(pageShown)
                        .append("]: ").append(url);
                if (pageShown) {
                    boolean b = TaldaZa.checkAllowed(Uri.parse(url), false);
                    if (b) {
                        // Allowed URLs open through the scheduler in the activity found from the
                        // view's context, not inside this view.
                        ServiceLocator.getService(ISchedulerService.class).navigateTo(ActivityUtils.getCurrentActivity(view.getContext()), url, true, null);
                    } else {
                        if (!dialogShowing && redirectWarningArmed) {
                            blockedUrl = url;
                            // Dialogs must be built on the UI thread. dialogShowing becomes true
                            // only when this post runs, not at the moment of posting.
                            MainThreadExecutor.post(this::showRedirectWarning);
                        }
                    }
                    return true;
                }
                return false;
            }

            private void showRedirectWarning() {
                AlertDialogCustom2.ButtonInfo bi1 = new AlertDialogCustom2.ButtonInfo();
                bi1.text = "我知道了";
                bi1.listener = this::dismissDialog;

                AlertDialogCustom2.ButtonInfo bi2 = new AlertDialogCustom2.ButtonInfo();
                bi2.text = "复制链接";
                bi2.listener = this::copyUrl;

                String msg = "因安全性考虑，暂不支持理财通外部页面二次跳转。仍需操作可自行复制链接到浏览器打开进行";
                AlertDialogCustom2 dialog = AlertDialogHelper.createDefaultTwoButtonDialog(getContext(), "温馨提示", msg, bi2, bi1);
                // Clears the showing flag however the dialog closes, whether by button, back key
                // or outside touch, so later blocked URLs can warn again.
                dialog.setOnDismissListener(this::onDialogDismissed);
                dialog.show();
                // Set after show(). Until the next dismissal, blocked URLs are dropped without a
                // new dialog.
                dialogShowing = true;
            }

            private void onDialogDismissed(DialogInterface dialog) {
                dialogShowing = false;
            }

            private void copyUrl(Dialog dialog, View view) {
                // Copies the blocked target URL. The dialog stays
                // open after copying.
                ClipData clip = ClipData.newPlainText(null,blockedUrl);
                ClipboardManager manager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(clip);
                ToastHelper.showSuccess("复制成功");
            }

            // Dismissing here also fires onDialogDismissed through the listener set in
            // showRedirectWarning.
            private void dismissDialog(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                new StringBuilder().append("onPageCommitVisible: ").append(url);
                pageShown = true;
                // Posted to the view, so arming runs on the UI thread. Each visible commit queues
                // another arm three seconds later.
                view.postDelayed(this::armRedirectWarning, 3000);
                if (userWebViewClient != null) {
                    userWebViewClient.onPageCommitVisible(view, url);
                }
            }

            private void armRedirectWarning() {
                redirectWarningArmed = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                new StringBuilder().append("onPageStarted: ").append(url);
                startTime = System.currentTimeMillis();
                // A new page load disarms the warning until its own commit plus three seconds.
                redirectWarningArmed = false;
                if (userWebViewClient != null) {
                    userWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new StringBuilder().append("onPageFinished: ").append(url).append(" cost: ")
                        .append(System.currentTimeMillis() - startTime);
                // If the finish arrives after the delayed arm has run, the warning stays disarmed
                // until another visible commit rearms it.
                redirectWarningArmed = false;
                if (userWebViewClient != null) {
                    userWebViewClient.onPageFinished(view, url);
                }
            }
        };
        new StringBuilder().append("create client:").append(client.hashCode());
        return client;

    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            // Forwards to the user chrome client but ignores its return value. The result always
            // comes from the base implementation.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                new StringBuilder().append(consoleMessage.message()).append(":").append(consoleMessage.lineNumber());
                if (userWebChromeClient != null) {
                    userWebChromeClient.onConsoleMessage(consoleMessage);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (userWebChromeClient != null) {
                    userWebChromeClient.onProgressChanged(webView, i);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (userWebChromeClient != null) {
                    userWebChromeClient.onReceivedTitle(webView, s);
                }
            }
        };
    }

    /**
     * Does not replace the installed client. The given client only receives the forwarded
     * callbacks, and passing null stops forwarding.
     */
    public void setUserWebViewClient(WebViewClient client) {
        userWebViewClient = client;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
