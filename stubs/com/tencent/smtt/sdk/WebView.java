// Stand-in for the X5 web core's WebView (outside code, not rebuilt). As the core's own view, it
// is a FrameLayout holding the page view, here Android's system WebView, and hands the core's
// settings, clients, history and script calls on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {
    private final android.webkit.WebView systemView;
    private final WebSettings settings;
    private WebViewClient webViewClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        systemView = new android.webkit.WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                WebView.this.onScrollChanged(l, t, oldl, oldt);
            }
        };
        settings = new WebSettings(systemView.getSettings());
        addView(systemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The page view under the core. */
    public android.webkit.WebView getView() {
        return systemView;
    }

    /** The X5 core's extension; null, as the pages run on the system core. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    /** The X5 core's settings extension; null, as the pages run on the system core. */
    public com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension getSettingsExtension() {
        return null;
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        systemView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public boolean getIsX5Core() {
        return false;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** The core's per-process data folder: the system core's, which the pages use here. */
    public static void setDataDirectorySuffix(String suffix) {
        android.webkit.WebView.setDataDirectorySuffix(suffix);
    }

    /** What the X5 core noted about its own last crash: nothing, as the system core runs the pages. */
    public static String getCrashExtraMessage(Context context) {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        systemView.loadUrl(url);
    }

    public void reload() {
        systemView.reload();
    }

    public void stopLoading() {
        systemView.stopLoading();
    }

    public String getUrl() {
        return systemView.getUrl();
    }

    public String getOriginalUrl() {
        return systemView.getOriginalUrl();
    }

    public String getTitle() {
        return systemView.getTitle();
    }

    public boolean canGoBack() {
        return systemView.canGoBack();
    }

    public void goBack() {
        systemView.goBack();
    }

    public void clearHistory() {
        systemView.clearHistory();
    }

    public void onPause() {
        systemView.onPause();
    }

    public void onResume() {
        systemView.onResume();
    }

    public void destroy() {
        removeView(systemView);
        systemView.destroy();
    }

    public int getProgress() {
        return systemView.getProgress();
    }

    public android.net.http.SslCertificate getCertificate() {
        return systemView.getCertificate();
    }

    public int getWebScrollY() {
        return systemView.getScrollY();
    }

    public int getContentHeight() {
        return systemView.getContentHeight();
    }

    /** The core's scroll callback; the system core reports scrolls through onScrollChanged. */
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void addJavascriptInterface(Object object, String name) {
        systemView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        systemView.removeJavascriptInterface(name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        systemView.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(systemView.copyBackForwardList());
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        systemView.setBackgroundColor(color);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (systemView != null) {
            systemView.setOverScrollMode(mode);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        systemView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        systemView.setVerticalScrollBarEnabled(enabled);
    }

    /** Hands the system core's page events on to the core's client; null removes it. */
    public void setWebViewClient(final WebViewClient client) {
        webViewClient = client;
        if (client == null) {
            // A null client installs a plain system client rather than null, while
            // getWebViewClient still gives null. On Android a WebView with no client hands link
            // clicks to other apps, but with a default client it loads them itself.
            systemView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        systemView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, new Request(request));
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onPageCommitVisible(android.webkit.WebView view, String url) {
                client.onPageCommitVisible(WebView.this, url);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldInterceptRequest(WebView.this, new Request(request), null);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, final android.webkit.WebResourceError error) {
                super.onReceivedError(view, request, error);
                client.onReceivedError(WebView.this, new Request(request), new com.tencent.smtt.export.external.interfaces.WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                // the system core reports main-frame errors here
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse errorResponse) {
                // Only the MIME type, encoding, data, status and reason of the system response are
                // carried over, not its headers. An empty or null reason becomes "HTTP " plus the
                // code, for example "HTTP 404", because Android's setStatusCodeAndReasonPhrase
                // rejects an empty or null reason phrase.
                WebResourceResponse response = new WebResourceResponse(errorResponse.getMimeType(), errorResponse.getEncoding(), errorResponse.getData());
                String reason = errorResponse.getReasonPhrase();
                response.setStatusCodeAndReasonPhrase(errorResponse.getStatusCode(),
                        reason == null || reason.isEmpty() ? "HTTP " + errorResponse.getStatusCode() : reason);
                client.onReceivedHttpError(WebView.this, new Request(request), response);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new com.tencent.smtt.export.external.interfaces.SslError(error));
            }

            @Override
            public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
                return client.onRenderProcessGone(WebView.this, new WebViewClient.RenderProcessGoneDetail(detail.didCrash()));
            }
        });
    }

    /** Hands the system core's page UI events on to the core's chrome client; null removes it. */
    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            systemView.setWebChromeClient(null);
            return;
        }
        systemView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
                return client.onConsoleMessage(new com.tencent.smtt.export.external.interfaces.ConsoleMessage(message.message(), message.sourceId(), message.lineNumber()));
            }

            @Override
            public void onShowCustomView(android.view.View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }

    /** The system core's request as the core's request type. */
    private static final class Request implements WebResourceRequest {
        private final android.webkit.WebResourceRequest request;

        Request(android.webkit.WebResourceRequest request) {
            this.request = request;
        }

        @Override
        public android.net.Uri getUrl() {
            return request.getUrl();
        }

        @Override
        public boolean isForMainFrame() {
            return request.isForMainFrame();
        }

        @Override
        public boolean isRedirect() {
            return request.isRedirect();
        }

        @Override
        public boolean hasGesture() {
            return request.hasGesture();
        }

        @Override
        public String getMethod() {
            return request.getMethod();
        }

        @Override
        public java.util.Map<String, String> getRequestHeaders() {
            return request.getRequestHeaders();
        }
    }
}
