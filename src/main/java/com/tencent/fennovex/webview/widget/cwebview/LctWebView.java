/*
 * A reusable web view on the X5 engine that plugs into a view pool through accept() and the
 * lifecycle listener returned by getListeners(). init() sets the user agent, engine settings, a
 * JavaScript bridge and a fold-screen listener. The WebViewClient and WebChromeClient built here
 * forward engine events, in add order, to the page listeners and chrome clients that callers
 * register. Failed loads are redirected to a bundled error page that carries the failing URL as
 * originUrl, and reload, canGoBack and goBack handle that page specially. Fold-screen changes
 * recompute the user agent and reload the page when it differs.
 */
package com.tencent.fennovex.webview.widget.cwebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.foldscreen.FoldScreenManager;
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext;
import com.tencent.fennovex.webview.diagnostics.WebErrorDiagnostics;
import com.tencent.fennovex.webview.widget.dwebview.X5DWebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.X5ProxyWebViewClientExtension;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.callback.ToggleListener;

import org.json.JSONObject;

import analytics.ReporterHub;

import app.theme2.ThemeManager;

import app.util5.ViewUtils;

import app.zalvinia.WebInterceptorChain;

import app.webview.client.WebViewClientAdapter;

import jsbridge.JsValueBridge;

import log.Logger;

import view.cache.ItemCallback;

import view.cache.ListenerProvider;

/**
 * ViewPool 支持
 */
public class LctWebView extends X5DWebView implements ListenerProvider, ItemCallback {

  /**
   * Prefix put before the fold tag and the base user agent; applyUserAgent replaces it, turning an
   * empty argument into "".
   */
  private String uaPrefix = "APP2021##$";
  /**
   * The engine's own user agent, captured once by the first applyUserAgent; while it is empty,
   * reloadIfUserAgentChanged does nothing.
   */
  private String userAgent;
  /**
   * Null until the first addPageListener, and set back to null by onAttach, so every forward loop
   * checks for null first.
   */
  private ArrayList<WebViewClientAdapter> pageListeners;
  private ArrayList<WebChromeClient> chromeClients;
  private ArrayList<Listener> lifecycleListeners;
  /**
   * Set when the view is reset for reuse; the next doUpdateVisitedHistory clears the history and
   * resets the flag, so entries from an earlier use are dropped once.
   */
  private boolean historyClearPending;
  private ScrollListener scrollListener;

  /**
   * Disk cache size in megabytes, converted to bytes in configureSettings; being static, a change
   * affects every instance configured afterwards.
   */
  public static int maxDiskCacheMb = 80;
  public JSONObject pageInfo = new JSONObject();
  /**
   * True from loadUrl or onPageStarted until onPageFinished; read through isContentLoading.
   */
  private boolean contentLoading = false;

  /**
   * Kept in one field so removeListener receives the same object that addListener registered.
   */
  private final ToggleListener foldListener = this::onFoldStateChanged;

  public LctWebView(Context context) {
    super(context);
    init();
  }

  public LctWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * The base agent is read from settings only while userAgent is empty, so later calls don't stack
   * the prefix onto an already prefixed string.
   */
  private void applyUserAgent(String UAPrefix) {
    uaPrefix = TextUtils.isEmpty(UAPrefix) ? "" : UAPrefix;
    if (TextUtils.isEmpty(userAgent)) {
      userAgent = getSettings().getUserAgentString();
    }
    applyUserAgentIfChanged();
  }

  /**
   * 设置 user agent，返回值为 true 表示和上次不同，被修改了
   */
  private boolean applyUserAgentIfChanged() {
    boolean foldScreenExpand = FoldScreenManager.isExpanded();
    boolean parallelExpand = FoldScreenManager.isParallelExpand();
    // The tag is added only when expanded and not in parallel mode. With prefix P and base U:
    // expanded alone gives P + "PCH5##" + U; expanded and parallel gives P + U.
    String foldScreenTag = foldScreenExpand && !parallelExpand ? "PCH5##" : "";
    String newUserAgent = uaPrefix + foldScreenTag + userAgent;
    // Comparing with the value already in settings makes a repeat call in the same fold state
    // return false without setting anything.
    boolean changed = !newUserAgent.equals(getSettings().getUserAgentString());
    Logger.info("UserAgent: " + newUserAgent + " [foldExpand=" + foldScreenExpand + ", parallel=" + parallelExpand + ", changed=" + changed + "]");
    if (changed) {
      getSettings().setUserAgent(newUserAgent);
    }
    return changed;
  }

  /**
   * Each callback calls super first, logs, then forwards to chromeClients in add order; console
   * messages are only logged, not forwarded.
   */
  private WebChromeClient createChromeClient() {
    return new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        Logger.debug("onProgressChanged: " + progress);
        if (chromeClients != null) {
          for (WebChromeClient client : chromeClients) {
            client.onProgressChanged(webView, progress);
          }
        }
      }

      @Override
      public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        Logger.info("onReceivedTitle: " + s);
        if (chromeClients != null) {
          for (WebChromeClient client : chromeClients) {
            client.onReceivedTitle(webView, s);
          }
        }
      }

      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // hashCode() here is the anonymous client's, not the web view's.
        Logger.error("#" + hashCode() + " " + consoleMessage.message() + ":" + consoleMessage.lineNumber());
        return super.onConsoleMessage(consoleMessage);
      }

      @Override
      public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        Logger.info("onShowCustomView: " + view);
        if (chromeClients != null) {
          for (WebChromeClient client : chromeClients) {
            client.onShowCustomView(view, customViewCallback);
          }
        }
      }

      @Override
      public void onHideCustomView() {
        super.onHideCustomView();
        Logger.info("onHideCustomView");
        if (chromeClients != null) {
          for (WebChromeClient client : chromeClients) {
            client.onHideCustomView();
          }
        }
      }
    };
  }

  private WebViewClient createWebViewClient() {

    // Each call makes a new client with its own URL, start time and interceptor chain; onDetach
    // calls this on every reuse.
    WebViewClient webViewClient = new WebViewClient() {
      private String currentUrl;
      private long pageStartTime;
      final private WebInterceptorChain interceptorChain = new WebInterceptorChain();

      private void showErrorPage(String failingUrl) {

        if (TextUtils.isEmpty(failingUrl)) {
          return;
        }

        // An error page that fails is unwrapped to its originUrl first, so error pages don't nest
        // inside each other.
        if (failingUrl.contains("file:///android_asset/error.html")) {
          failingUrl = Uri.parse(failingUrl).getQueryParameter("originUrl");
        }

        Uri.Builder uri = Uri.parse(String.format("%s?originUrl=%s", "file:///android_asset/error.html", URLEncoder.encode(failingUrl))).buildUpon();

        if (failingUrl != null && !failingUrl.isEmpty()) {
          Uri failingUri = Uri.parse(failingUrl);
          Set<String> keysSet = failingUri.getQueryParameterNames();
          for (String key : keysSet) {
            uri.appendQueryParameter(key, failingUri.getQueryParameter(key));
          }
        }
        loadUrl(uri.toString());
      }

      public boolean overrideUrl(WebView view, String url, Boolean isForMainFrame) {
        boolean ret = false;
        if (pageListeners != null) {
          for (WebViewClientAdapter pageListener : pageListeners) {
            boolean intercept = pageListener.shouldOverrideUrlLoading(view, url, view.getUrl());
            Logger.info(hashCode() + "shouldOverrideUrlLoading:" + pageListener + " [" + intercept + "]");
            ret |= intercept;
          }
        }

        ret |= interceptorChain.shouldOverrideUrlLoading(view, url, isForMainFrame);

        if (url.startsWith("ftbridge://")) {
          ret = false;
        }

        if (Logger.isDebug() && url.startsWith("file:///android_asset/")) {
          ret = false;
        }
        return ret;
      }

      @Override
      public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        // Builds a log line of the whole back-forward list, marking the entry at the current index
        // with "(Current)".
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < webBackForwardList.getSize(); i++) {
          sb.append(" [");
          if (webBackForwardList.getCurrentIndex() == i) {
            sb.append("(Current)");
          }
          sb.append(webBackForwardList.getItemAtIndex(i).getOriginalUrl());
          sb.append("]");
        }

        Logger.info("doUpdateVisitedHistory reload: " + b + sb);
        // Clearing here, after the first navigation following a reset, removes what was left from
        // the previous use; resetting the flag makes this happen once.
        if (historyClearPending) {
          webView.clearHistory();
          historyClearPending = false;
        }

        // Empty URLs and about:blank are not forwarded to listeners.
        if (s != null && !s.isEmpty() && !s.equals("about:blank") && pageListeners != null) {
          for (WebViewClientAdapter listener : pageListeners) {
            listener.onVisitedHistoryUpdated(webView, s, b);
          }
        }

      }

      @Override
      public void onPageCommitVisible(WebView webView, String s) {
        super.onPageCommitVisible(webView, s);
        Logger.debug("onPageCommitVisible: " + s);
        // With the interceptor chain disabled, network images stay blocked from onPageStarted
        // until this callback lifts the block.
        if (!WebInterceptorChain.enabled) {
          webView.getSettings().setBlockNetworkImage(false);
        }
        if (pageListeners != null) {
          for (WebViewClientAdapter listener : pageListeners) {
            listener.onPageCommitVisible(webView, s);
          }
        }
      }

      @Override
      public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        contentLoading = true;
        Logger.debug(getUrl() + " isContentLoading: " + contentLoading);
        pageStartTime = System.currentTimeMillis();

        if (!WebInterceptorChain.enabled) {
          webView.getSettings().setBlockNetworkImage(true);
        }
        if (pageListeners != null) {
          // A throwing listener is logged and skipped; the error is not passed to the engine.
          for (WebViewClientAdapter listener : pageListeners) {
            try {
              listener.onPageStarted(webView, s, bitmap);
            } catch (Exception e) {
              Logger.error(e.toString());
            }
          }
        }
        currentUrl = s;
      }

      @Override
      public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // Order: the outer view's finish hook, then the loading flag, then the inherited
        // afterPageFinished, then listeners, then the script below.
        LctWebView.this.onPageLoadFinished();

        contentLoading = false;
        Logger.debug(getUrl() + " isContentLoading: " + contentLoading);

        Logger.info("onPageFinished: " + s + " cost: " + (System.currentTimeMillis() - pageStartTime));

        LctWebView.super.afterPageFinished();
        if (pageListeners != null) {
          for (WebViewClientAdapter listener : pageListeners) {
            listener.onPageFinished(webView, s);
          }
        }

        // Calls the jsValueProvider bridge added in init with the device pixel ratio as JSON; the
        // existence check and empty catch keep pages without the bridge from raising an error.
        String getSystemInfo = "try {"
            + "if(!!window.jsValueProvider) window.jsValueProvider.onGetSystemInfo(JSON.stringify("
            + "{devicePixelRatio: window.devicePixelRatio}"
            + "));} catch(e) {}";

        LctWebView.this.runJavascript(getSystemInfo, null);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This older callback has no main-frame flag, so "is main frame" is approximated by
        // whether the URL equals the view's current URL.
        boolean ret = overrideUrl(view, url, TextUtils.equals(url, LctWebView.this.getUrl()));
        Logger.info("shouldOverrideUrlLoading: " + url + ", ret: " + ret);
        return ret;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        boolean ret = overrideUrl(view, url, request.isForMainFrame());
        Logger.info("shouldOverrideUrlLoading: " + url + ", ret: " + ret);
        return ret;
      }

      @Override
      public boolean onRenderProcessGone(WebView webView, WebViewClient.RenderProcessGoneDetail detail) {
        // Returning true tells the engine the render process loss was handled, so it is not
        // treated as a crash of the app.
        return true;
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Both variants go to the same interceptor chain; this one passes null extras.
        return interceptorChain.intercept(view, request, null);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle b) {
        return interceptorChain.intercept(view, request, b);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.info("onReceivedError: " + errorCode + ", desc: " + description + ", fail: " + failingUrl);
        ReporterHub.reportInfo(KModule.webview, "onReceivedError", errorCode + ", desc: " + description + ", fail: " + failingUrl);
        // The report also records load progress, the original URL, whether a certificate is
        // present, whether network images are blocked and whether the X5 core is in use.
        WebErrorDiagnostics.INSTANCE.reportError(getContext(), failingUrl, errorCode, description, view.getProgress(),
            view.getOriginalUrl(), view.getCertificate() != null, view.getSettings().getBlockNetworkImage(), view.getIsX5Core());

        // The error page wraps the view's current URL, not failingUrl.
        showErrorPage(view.getUrl());
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP errors are only logged and reported; no error page is shown.
        int statusCode = errorResponse.getStatusCode();
        Logger.info("onReceivedError: " + statusCode);
        ReporterHub.reportInfo(KModule.webview, "httpError", statusCode);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        Logger.info("onReceivedSslError: " + error.toString());
        ReporterHub.reportInfo(KModule.webview, "sslError", error.toString());
        // 注意 handler.proceed() 代表忽略证书的有效性继续加载，默认为 handler.cancel()
        handler.cancel();
      }

    };
    Logger.info("create client:" + webViewClient.hashCode());
    return webViewClient;
  }

  private void configureSettings() {
    // ext is null when the X5 core is not in use; then only the standard settings below apply.
    IX5WebViewExtension ext = getX5WebViewExtension();
    if (ext != null) {// 判断使用的是否是X5内核浏览器
      Bundle bundle = new Bundle();
      // Converts megabytes to bytes: 80 gives 80 * 1024 * 1024 = 83,886,080.
      bundle.putInt("maxSize", maxDiskCacheMb * 1024 * 1024);
      ext.invokeMiscMethod("setDiskCacheSize", bundle);
      ext.setHorizontalScrollBarEnabled(false);
      ext.setVerticalScrollBarEnabled(false);
      ext.setWebViewClientExtension(new X5ProxyWebViewClientExtension(ext.getWebViewClientExtension()) {
        @Override
        public void onBlankDetected(HashMap hashMap) {
          // Blank-page detections from the engine are reported to the monitor module with the
          // engine's data map.
          ReporterHub.reportInfo(KModule.monitor, "WebBlank", hashMap);
        }

        @Override
        public boolean onShowLongClickPopupMenu() {
          return false;
        }
      });
    }
    setOverScrollMode(OVER_SCROLL_NEVER);
    setHorizontalScrollBarEnabled(false);//水平不显示小方块
    setVerticalScrollBarEnabled(false); //垂直不显示

    WebSettings ws = getSettings();
    ws.setJavaScriptEnabled(true);// 可用JS
    ws.setPluginsEnabled(true);
    ws.setUseWideViewPort(false);
    ws.setLoadWithOverviewMode(false);
    ws.setTextZoom(100);
    ws.setDomStorageEnabled(true);
    ws.setDatabaseEnabled(true);
    ws.setSupportZoom(false);
    ws.setBuiltInZoomControls(false);
    ws.setDisplayZoomControls(true);
    // 缓存相关设置
    ws.setCacheMode(WebSettings.LOAD_DEFAULT);

    ws.setAllowFileAccess(true);

    ws.setJavaScriptCanOpenWindowsAutomatically(true);

    ws.setLoadsImagesAutomatically(true);

    ws.setDefaultTextEncodingName("utf-8");
  }

  /**
   * toExpand is not used; the agent is recomputed from FoldScreenManager's current state.
   */
  private void onFoldStateChanged(boolean toExpand) {
    reloadIfUserAgentChanged();
  }

  private void reloadIfUserAgentChanged() {
    // An empty userAgent means applyUserAgent never ran, so there is no base to compare against.
    if (TextUtils.isEmpty(userAgent)) {
      return;
    }
    if (applyUserAgentIfChanged()) {
      String currentUrl = getUrl();
      // Empty pages and about:blank are not reloaded; the new agent applies to their next load.
      if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals("about:blank")) {
        Logger.info("UserAgent changed, reload: " + currentUrl);
        reload();
      }
    }
  }

  @Override
  public void accept(int reason, Object initParam) {
    Activity activity = ViewContext.findActivity(getContext());

    if (activity != null && getParent() == null) {
      ViewGroup content = activity.findViewById(android.R.id.content);
      setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
      content.addView(this);
    }
    setAlpha(0.01f);
    loadUrl((String) initParam);
  }

  @Override
  public boolean canGoBack() {
    String url = getUrl();
    // On the error page the view reports no history to go back to.
    if (!TextUtils.isEmpty(url) && url.contains("file:///android_asset/error.html")) {
      return false;
    } else {
      return super.canGoBack();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

  /**
   * Steps back past error pages so Back never lands on one. Entries are scanned back from the one
   * before the current index; an error page adds a step, and so does an entry equal to the
   * current URL once an error page was seen after it. The scan stops at the first other entry. If
   * it reaches index 0, every entry was skipped, so the activity is finished instead.
   */
  @Override
  public void goBack() {

    WebBackForwardList webBackForwardList = copyBackForwardList();
    int backStepNum = 1;
    int errorPageNum = 0;
    boolean isAllErrorPage = false;
    // Example: history [B, A, error, A(current)]. i=2 is an error page, so 2 steps; i=1 equals the
    // current URL after an error, so 3 steps; i=0 is B, so stop and go back three times to B. With
    // [A, error, A(current)], index 0 is skipped too, so the activity finishes.
    for (int i = webBackForwardList.getCurrentIndex() - 1; i >= 0; i--) {
      if (i == webBackForwardList.getCurrentIndex()) {
        continue;
      }
      boolean isErrorPage = webBackForwardList.getItemAtIndex(i).getUrl().contains("file:///android_asset/error.html");
      boolean isCurrentUrl = webBackForwardList.getItemAtIndex(i).getUrl().equals(this.getUrl());

      if (isErrorPage) {
        errorPageNum++;
      }
      if (isCurrentUrl && errorPageNum > 0) {
        isCurrentUrl = true;
        errorPageNum = 0;
      } else {
        isCurrentUrl = false;
      }
      if (isErrorPage || isCurrentUrl) {
        isAllErrorPage |= (i == 0);
        backStepNum += 1;
      } else {
        break;
      }
    }

    // Without an activity, a single step back is taken instead.
    if (isAllErrorPage) {
      Activity activity = ViewContext.findActivity(this.getContext());
      if (activity != null) {
        activity.finish();
      } else {
        super.goBack();
      }
    } else {
      for (int i = 0; i < backStepNum; i++) {
        super.goBack();
      }
    }

  }


  @Override
  protected boolean isTouchInterceptionEnabled() {
    return false;
  }


  /**
   * The user agent is set before configureSettings, and the bridge name "jsValueProvider" is the
   * one the script in onPageFinished calls.
   */
  public void init() {
    ViewUtils.applyLayout(this);

    applyUserAgent("APP2021##$3.7.5$");
    // 初始化相关设置
    configureSettings();
    // 默认装载JSBridge
    addJavascriptInterface(new JsValueBridge(this), "jsValueProvider");
    setBackgroundColor(ThemeManager.getInstance().isDarkMode() ? Color.BLACK : Color.WHITE);
    FoldScreenManager.INSTANCE.addListener(foldListener);
  }

  /**
   * The list is created once and holds one listener. onAttach removes clients, stops loading,
   * clears history, drops registered listeners and unregisters the fold listener. onDetach
   * installs fresh clients and re-registers, but only when attached is false, so repeated calls do
   * nothing.
   */
  @Override
  public ArrayList<Listener> getListeners() {
    if (lifecycleListeners == null) {
      lifecycleListeners = new ArrayList<>();
      Listener listener = new Listener() {
        boolean attached = false;

        @Override
        public void onAttach() {
          LctWebView.this.setWebViewClient(null);
          LctWebView.this.setWebChromeClient(null);
          LctWebView.this.setScrollListener(null);
          LctWebView.this.stopLoading();
          LctWebView.this.clearHistory();
          historyClearPending = true;
          LctWebView.this.setKeepScreenOn(false);

          pageListeners = null;
          chromeClients = null;
          scrollListener = null;
          FoldScreenManager.INSTANCE.removeListener(foldListener);
          attached = false;
        }

        @Override
        public void onDetach() {
          if (!attached) {
            LctWebView.this.setWebViewClient(createWebViewClient());
            LctWebView.this.setWebChromeClient(createChromeClient());
            historyClearPending = true;
            // Removing before adding keeps the fold listener from being registered twice,
            // including the copy added in init.
            FoldScreenManager.INSTANCE.removeListener(foldListener);
            FoldScreenManager.INSTANCE.addListener(foldListener);
            attached = true;
          }
        }
      };
      lifecycleListeners.add(listener);
    }
    return lifecycleListeners;
  }

  @Override
  public void loadUrl(String s) {
    Logger.debug("ConfigedWebView: loadUrl# checkCookie> " + s);
    // loadBlocked is inherited; when it is set the call returns without loading and leaves
    // contentLoading unchanged.
    if (loadBlocked) {
      return;
    }

    Logger.debug("ConfigedWebView: loadUrl# checkCookie Done> " + s);
    beforeLoad();
    super.loadUrl(s);
    contentLoading = true;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrolled(l, t);
    }
  }

  /**
   * No duplicate check: a client added twice receives each event twice.
   */
  public void addChromeClient(WebChromeClient client) {
    if (chromeClients == null) {
      chromeClients = new ArrayList<>(2);
    }
    chromeClients.add(client);
  }

  public void addPageListener(WebViewClientAdapter listener) {
    if (pageListeners == null) {
      pageListeners = new ArrayList<>(4);
    }
    pageListeners.add(listener);
  }

  /**
   * Removal goes through ArrayList.remove; a listener never added, or a null list, leaves things
   * unchanged.
   */
  public void removePageListener(WebViewClientAdapter listener) {
    if (pageListeners != null) {
      pageListeners.remove(listener);
    }
  }

  @Override
  public void reload() {
    beforeLoad();
    String currentUrl = getUrl();
    // On the error page, reload loads the originUrl it carries, so the failed page is retried
    // instead of the error page.
    if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("file:///android_asset/error.html")) {
      this.loadUrl(Uri.parse(currentUrl).getQueryParameter("originUrl"));
    } else {
      super.reload();
    }
  }

  @Override
  public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
    // Scroll changes reported through this path also reach the scroll listener.
    super.super_onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrolled(l, t);
    }
  }

  public void evaluateScript(WebView webView, String js) {
    try {
      // The script's result is only logged; exceptions thrown by evaluateJavascript are logged,
      // not rethrown.
      evaluateJavascript(js, new ValueCallback<String>() {
        void logResult(String value) {
          Logger.info(value);
        }

        @Override
        public void onReceiveValue(String s) {
          logResult(s);
        }
      });

    } catch (Exception e) {
      Logger.error("href:" + e);
    }
  }

  public boolean isContentLoading() {
    // Each read also logs the URL and the flag.
    Logger.debug(getUrl() + " isContentLoading: " + contentLoading);
    return contentLoading;
  }

  public void setScrollListener(ScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  /**
   * Receives the new horizontal and vertical scroll offsets after each scroll change.
   */
  public interface ScrollListener {

    void onScrolled(int l, int t);
  }

}
