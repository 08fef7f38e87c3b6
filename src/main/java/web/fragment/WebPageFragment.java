/*
 * Shows a web page in a fragment backed by an LctWebView and links its navigation to per-URL page
 * contexts. onCreate reads the url argument and builds the loading GIF and the fullscreen helper,
 * and onCreateView adds the progress bar and the GIF. createContentView then takes a WebView from
 * a float-window handoff, a view pool or a fresh construction, attaches page and chrome listeners,
 * dispatches INIT and loads the URL when needed. As history changes, the page listener rebinds
 * currentUrl and its cached PageContext and emits render events. onDestroy returns the WebView to
 * the pool, resets it, or parks it for a floating window.
 */
package web.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import analytics.ReporterHub;

import callback.ResultCallback;

import com.cybelio.gifview.GifView;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.base.PageScene;
import com.tencent.fennovex.container.ContainerType;
import com.tencent.fennovex.container.event.RenderEventType;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.page.InvokeAction;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.webview.widget.LoadingProgress;
import com.tencent.fennovex.webview.widget.WebVideoFullScreener;
import com.tencent.fennovex.webview.widget.cwebview.LctWebView;
import com.tencent.fennovex.webview.widget.cwebview.SnapshotTool;
import com.tencent.fennovex.webview.widget.dwebview.X5DWebView;
import com.tencent.fennovex.widget.IWidgetService;
import com.tencent.fennovex.widget.base.page.BaseActivity;
import com.tencent.fennovex.widget.base.page.helper.Widget;
import com.tencent.fennovex.widget.base.page.helper.floatwindow.FloatWindowCore;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import app.config.ConfigCenter;

import drawables.GifResources;

import app.navigation2.Player;
import app.navigation2.StackTransition;

import app.util5.ClickDebouncer;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.lifecycle2.ActivityTracker;

import logging.Logger3;

import app.callback.BackExitHelper;

import org.json.JSONObject;

import page.BasePageFragment;
import page.PageHost;
import page.PageStyleHelper;
import page.WidgetHost;

import kotlin.Unit;

import router2.ServiceLocator;

import app.system.SafeRunner;

import view.cache.ListenerProvider;
import view.cache.ViewPool;
import view.cache.ViewSlot;

import app.webview.client.OuterWebViewClientHolder;
import app.webview.client.WebViewClientAdapter;

public class WebPageFragment extends BasePageFragment implements OuterWebViewClientHolder {
    /**
     * Set in createContentView and used by the listeners and lifecycle methods below; it is null
     * before that, which several methods check.
     */
    private LctWebView webView;
    private LoadingProgress loadingProgress;
    /**
     * Optional outer client set through setOutterCustomWebViewClient. onPageStarted,
     * shouldOverrideUrlLoading and onPageCommitVisible are forwarded to it only when it is
     * non-null.
     */
    private WebViewClientAdapter outerWebViewClient;
    /**
     * Starts as the "url" argument in onCreate and is replaced by bindPageContextForUrl on each
     * history update. It is the key into pageContextCache and the URL passed to BackExitHelper.
     */
    protected String currentUrl;
    /**
     * When true, back presses call the page's "onPageBack" JavaScript handler instead of walking
     * WebView history. It starts false and is protected so subclasses can set it.
     */
    protected boolean hasJsBackHandler = false;
    /**
     * Set by onFloat and cleared by onUnFloat. While it is true, onPageDisappear leaves the
     * WebView running and onDestroy parks the view for the float window instead of recycling it.
     */
    protected boolean isFloating = false;
    private WebVideoFullScreener fullScreener;
    private GifView loadingGif;
    /**
     * Maps a URL to its PageContext. ConcurrentHashMap rejects null keys, so lookups through
     * getOrCreatePageContext need a non-null currentUrl.
     */
    public ConcurrentHashMap pageContextCache = new ConcurrentHashMap();

    /**
     * AndroidX: OnBackPressedCallback(enabled=true).
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {

        // Back presses are handled in this order: a rapid press exits at once; otherwise a
        // JavaScript back handler takes it; otherwise the WebView steps back in history if it can.
        // The page exits only when no history is left.
        @Override
        public void handleOnBackPressed() {
            if (ClickDebouncer.isRapidClick()) {
                BackExitHelper.exitPage(requireActivity(), WebPageFragment.this.currentUrl);
            } else {

                if (WebPageFragment.this.hasJsBackHandler) {
                    getWebViewOfPage(WebPageFragment.this).callHandler("onPageBack", new Object[0]);
                } else {
                    // Stepping back in history also notifies the widget service with the
                    // WebViewPageBack exit scene, without leaving the page.
                    if (getWebViewOfPage(WebPageFragment.this).canGoBack()) {
                        getWebViewOfPage(WebPageFragment.this).goBack();
                        ((IWidgetService) ServiceLocator.getService(IWidgetService.class)).invokePageListener(WebPageFragment.this.currentUrl, PageScene.ExitScene.WebViewPageBack, WebPageFragment.this);
                        Logger3.debug("handleOnBackPressed: ");
                    } else {
                        BackExitHelper.exitPage(requireActivity(), WebPageFragment.this.currentUrl);
                    }
                }
            }
        }
    };
    private Boolean cachedBoolean = null;

    /**
     * createContentView calls this only after FloatWindowCore reports a pending value for
     * cacheKey, and it reads the returned pair's second element as a Player.
     */
    private Pair fetchFloatWindowPair(String cacheKey) {
        return FloatWindowCore.Companion.removePendingValue(cacheKey);
    }

    /**
     * Returns the WebView and whether it must load currentUrl. Three cases each lead to a new
     * WebView that always needs loading: the config flag enhance_webviewpool set to 0 (its default
     * is 1), a missing pool, or no obtainable slot. Otherwise a pooled slot is used, taken first
     * from findPooledWrapper and then from the pool itself. Example: flag 0 gives (new view,
     * true).
     */
    private Pair createPageView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        boolean needLoadUrl;
        String url = this.currentUrl;
        LctWebView newWebView;
        ViewSlot viewSlot = null;
        if (ConfigCenter.getInstance().getInt("enhance_webviewpool", 1) == 0) {
            newWebView = newWebView(viewGroup);
            needLoadUrl = true;
        } else {
            ViewPool viewPool = ((IObjectPoolService) ServiceLocator.getService(IObjectPoolService.class)).get(LctWebView.class);
            if (viewPool == null) {
                newWebView = newWebView(viewGroup);
                needLoadUrl = true;
            } else {
                Pair pooled = findPooledWrapper(viewGroup, url);
                // Starts true, so a slot obtained from the pool loads unless it was already
                // delivered this URL; only findPooledWrapper can set it to false.
                boolean wrapperNeedsLoad = true;
                if (pooled != null) {
                    viewSlot = (ViewSlot) pooled.first;
                    wrapperNeedsLoad = ((Boolean) pooled.second).booleanValue();
                }
                if (viewSlot == null) {
                    // If this call returns a null slot, the code falls through to constructing a
                    // new WebView below.
                    viewSlot = (ViewSlot) SafeRunner.invokeSafely("WebView#init() Wrapper",
                            () -> obtainPooledWrapper(viewPool, viewGroup, url));
                }
                if (viewSlot == null) {
                    newWebView = newWebView(viewGroup);
                    needLoadUrl = true;
                } else {
                    newWebView = (LctWebView) viewSlot.getView();
                    // A pooled view is loaded only if the wrapper asked for it and it was not
                    // already delivered this URL. Example: a slot delivered to url gives false, so
                    // nothing is reloaded.
                    needLoadUrl = wrapperNeedsLoad & !viewSlot.wasDeliveredTo(url);
                }
            }
        }
        Logger3.debug("onCreatePageView:" + newWebView.hashCode() + " needLoadUrl: " + needLoadUrl);
        return new Pair(newWebView, Boolean.valueOf(needLoadUrl));
    }

    /**
     * Asks the pool for a view for this context and URL; createPageView runs it inside
     * SafeRunner.invokeSafely.
     */
    private static ViewSlot obtainPooledWrapper(ViewPool viewPool, ViewGroup viewGroup, String url) {
        return viewPool.obtain(viewGroup.getContext(), url);
    }

    /**
     * Builds a WebView outside the pool and calls onDetach on each listener it reports before
     * handing it out.
     */
    private static LctWebView newWebView(ViewGroup viewGroup) {
        LctWebView lctWebView = new LctWebView(viewGroup.getContext());
        for (ListenerProvider.Listener listener : lctWebView.getListeners()) {
            listener.onDetach();
        }
        return lctWebView;
    }

    /**
     * Passes the snapshot string to the callback and skips a null callback. The null return
     * satisfies the lambda's Unit result type.
     */
    private static Unit invokeStringCallback(ResultCallback result, String value) {
        if (result != null) {
            result.invoke(value);
        }
        return null;
    }

    /**
     * Both steps reread getWebScrollY() from the WebView, so left and top are not used.
     */
    private void onWebScrollChanged(int left, int top) {
        saveScrollPosition();
        updateWidgetScrollState();
    }

    /**
     * Does two things: it calls the page's backTop handler with no arguments, then runs a script
     * that smooth-scrolls the window to top 0.
     */
    private void scrollToTop() {
        callWebAction(InvokeAction.JS, "backTop", null);
        this.webView.runJavascript("window.scrollTo({\n  top: 0,\n  behavior: 'smooth'\n});");
    }

    public LctWebView getWebView() {
        return this.webView;
    }

    /**
     * Fire-and-forget form of invokeCall with no callback, so a SNAPSHOT result requested this way
     * is dropped.
     */
    public void callWebAction(InvokeAction invokeAction, String method, JSONObject object) {
        invokeCall(invokeAction, method, object, null);
    }

    /**
     * LOAD_URL is dispatched before loadUrl starts, so plugins see the event ahead of any page
     * callbacks for that load.
     */
    protected void loadUrlIfNeeded(boolean needLoadUrl, String url) {
        if (needLoadUrl) {
            dispatchEvent(RenderEventType.LOAD_URL);
            this.webView.loadUrl(url);
        }
    }

    // Pull-to-refresh is only enabled while the page is scrolled to the top.
    protected void updateWidgetScrollState() {
        PageContext pageContextForCurrentUrl = getPageContextForCurrentUrl();
        if (pageContextForCurrentUrl != null) {
            // atTop is written whenever a page context exists, whether or not the page is visible;
            // for example, a scroll offset of 120 writes false.
            pageContextForCurrentUrl.getWidgetState().getScrollState().getAtTop().setValue(this.webView.getWebScrollY() == 0);
            Boolean isVisible = (Boolean) pageContextForCurrentUrl.getWidgetState().getPageUiState().getIsVisible().getValue();
            Widget widget2 = getWidget2();
            // Refresh is toggled only when the context's UI isVisible flag is exactly TRUE and a
            // widget exists; a null flag leaves it unchanged.
            if (Boolean.TRUE.equals(isVisible) && widget2 != null) {
                widget2.getRefreshLayout().setEnableRefresh(this.webView.getWebScrollY() == 0);
            }
        }
    }

    /**
     * Writes the scroll offset into the activity's current page context, which is not looked up by
     * currentUrl. Nothing is written when the WebView is null or the activity is not a WidgetHost.
     */
    protected void saveScrollPosition() {
        FragmentActivity activity = getActivity();
        if (this.webView != null && (activity instanceof WidgetHost)) {
            ((WidgetHost) activity).getCurrentPageContext().getWidgetState().getWebPageState().getScrollY().setValue(this.webView.getWebScrollY());
        }
    }

    /**
     * A null or empty URL, or an activity that is not a BaseActivity, changes nothing, not even
     * currentUrl. Otherwise the context for url is fetched or created first, then currentUrl
     * switches to url and the activity binds the context.
     */
    protected final void bindPageContextForUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (getActivity() instanceof BaseActivity) {
                PageContext pageContextForCurrentUrl = getOrCreatePageContext(url);
                this.currentUrl = url;
                ((BaseActivity) getActivity()).bindPageContext(pageContextForCurrentUrl);
            }
        }
    }

    @Override
    public ContainerType getContainerType() {
        return ContainerType.WEB;
    }

    /**
     * Synchronized on this fragment; returns the cached or newly created context for currentUrl.
     */
    @Override
    public synchronized PageContext getPageContext() {
        return getOrCreatePageContext(this.currentUrl);
    }

    @Override
    public String getPageScheme() {
        return this.currentUrl;
    }

    /**
     * A context created by this call receives onPageContextReady twice: once inside
     * getOrCreatePageContext and once here. A cached context receives it once, here. The context
     * is bound to the activity only when the activity is a WidgetHost.
     */
    @Override
    protected void applyPageContext() {
        PageContext pageContext = getOrCreatePageContext(this.currentUrl);
        onPageContextReady(pageContext);
        if (getPageActivity() instanceof WidgetHost) {
            ((WidgetHost) getPageActivity()).bindPageContext(pageContext);
        }
    }

    /**
     * The float-window key comes from the saved state when the fragment is recreated, and
     * otherwise from the arguments, which must then be non-null.
     */
    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String cacheKey;
        Pair pair = null;
        if (bundle != null) {
            cacheKey = bundle.getString("cacheProviderKey");
        } else {
            cacheKey = getArguments().getString("cacheProviderKey");
        }
        // A parked float-window LctWebView is reused with its page intact; needLoadUrl stays false
        // for it, so it is not reloaded.
        if (!TextUtils.isEmpty(cacheKey) && FloatWindowCore.Companion.hasPendingValue(cacheKey)) {
            pair = fetchFloatWindowPair(cacheKey);
            View videoView = ((Player) pair.second).getVideoView();
            LctWebView lctWebView = videoView instanceof LctWebView ? (LctWebView) videoView : null;
            this.webView = lctWebView;
            lctWebView.setKeepScreenOn(true);
        }
        boolean needLoadUrl = false;
        // Reached only when no float-window view was taken, so the pool or a new WebView supplies
        // the view.
        if (this.webView == null) {
            Pair created = createPageView(layoutInflater, viewGroup, bundle);
            this.webView = (LctWebView) created.first;
            needLoadUrl = ((Boolean) created.second).booleanValue();
        }
        // Subclass hook; pair is the float-window pair when a view was handed off, and null
        // otherwise.
        onWebViewPrepared(this.webView, pair);
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.webView.setScrollListener((left, top) -> WebPageFragment.this.onWebScrollChanged(left, top));
        this.webView.addPageListener(new WebViewClientAdapter() {
            // History index seen at the previous update. Because it starts at 0, an update that
            // lands on index 0 returns early and dispatches nothing.
            private int lastHistoryIndex = 0;

            @Override
            public void onVisitedHistoryUpdated(WebView webView, String url, boolean isReload) {
                super.onVisitedHistoryUpdated(webView, url, isReload);
                // onPageFinishedInternal detaches the GIF, so after the first finished page, later
                // history updates show the top progress bar instead.
                if (WebPageFragment.this.loadingGif.getParent() == null) {
                    WebPageFragment.this.loadingProgress.showProgress();
                }
                WebBackForwardList history = webView.copyBackForwardList();
                WebHistoryItem currentItem = history.getCurrentItem();
                // Uses the current history entry's URL, falling back to the WebView's URL when the
                // list has no current item.
                String historyUrl = currentItem != null ? currentItem.getUrl() : webView.getUrl();

                // Rebinding happens before the index check, so even an update on an unchanged
                // index switches the page context.
                WebPageFragment.this.bindPageContextForUrl(historyUrl);

                int currentIndex = history.getCurrentIndex();
                boolean isForward = false;
                if (this.lastHistoryIndex == currentIndex) {
                    return;
                }
                // The direction comes from the index change. Last 2 to current 3 gives 2 - 3 = -1,
                // so the move is forward; last 3 to current 1 gives 2, so the move is backward.
                if (this.lastHistoryIndex - currentIndex < 0) {
                    isForward = true;
                }
                this.lastHistoryIndex = currentIndex;
                Logger3.info("doUpdateVisitedHistory: index[" + this.lastHistoryIndex + "] isForwad> " + isForward);
                // History events and listeners fire only for updates that are not reloads.
                if (!isReload) {
                    WebPageFragment.this.dispatchPluginEvent(RenderEventType.DID_HISTORY_CHANGE, historyUrl, Boolean.valueOf(isForward));
                    ((IWidgetService) ServiceLocator.getService(IWidgetService.class)).invokePageListener(historyUrl, PageScene.EventScene.InnerStackChange, WebPageFragment.this);
                }
            }

            // Emits DID_COMMIT and then DID_FINISH for every finished load; the loading UI is
            // hidden in onPageCommitVisible instead.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                WebPageFragment.this.dispatchEventTo(RenderEventType.DID_COMMIT, url);
                WebPageFragment.this.dispatchEventTo(RenderEventType.DID_FINISH, url);
            }

            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                Logger3.info("onPageFinished... url=" + url);
                // The fragment's own cleanup runs before the adapter's base method.
                WebPageFragment.this.onPageFinishedInternal(webView, url);
                super.onPageCommitVisible(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The base adapter runs first, then the outer client. The widget service hears of
                // the start only while the fragment is visible.
                Logger3.info("onPageStarted...isVisible()= " + WebPageFragment.this.isVisible() + " url=" + url);
                super.onPageStarted(webView, url, bitmap);
                if (WebPageFragment.this.outerWebViewClient != null) {
                    WebPageFragment.this.outerWebViewClient.onPageStarted(webView, url, bitmap);
                }
                if (WebPageFragment.this.isVisible()) {
                    ((IWidgetService) ServiceLocator.getService(IWidgetService.class)).invokePageListener(url, PageScene.ShowScene.WebViewPageStart, WebPageFragment.this);
                }
            }

            // Decides whether the WebView should skip loading url. A non-hierarchical URI such as
            // mailto:a@b is reported and returns false before any event. If a SHOULD_LOAD handler
            // returns TRUE, the call ends with true and skips the outer client and WILL_LOAD.
            // Otherwise the base result is ORed with the outer client's, and WILL_LOAD is sent
            // with the same from/to map with its result ignored. Example: base false and outer
            // true give true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url, String currentUrl) {
                Logger3.debug("shouldOverrideUrlLoading url: [" + url + "] currentUrl: [ " + currentUrl + " ]");
                if (!Uri.parse(url).isHierarchical()) {
                    ReporterHub.reportInfo(KModule.webview, "OverrideUrl", "Url is not Hierarchical: " + url);
                    return false;
                }
                boolean shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(webView, url, currentUrl);
                HashMap urls = new HashMap();
                urls.put("from", currentUrl);
                urls.put("to", url);
                Boolean overridden = WebPageFragment.this.dispatchEventWithData(RenderEventType.SHOULD_LOAD, urls);
                if (overridden != null && overridden.booleanValue()) {
                    return overridden.booleanValue();
                }
                if (WebPageFragment.this.outerWebViewClient != null) {
                    shouldOverrideUrlLoading = shouldOverrideUrlLoading | WebPageFragment.this.outerWebViewClient.shouldOverrideUrlLoading(webView, url, currentUrl);
                }
                WebPageFragment.this.dispatchEventWithData(RenderEventType.WILL_LOAD, urls);
                return shouldOverrideUrlLoading;
            }
        });
        // Fullscreen video goes through fullScreener, and progress updates feed the top progress
        // bar.
        this.webView.addChromeClient(new WebChromeClient() {

            @Override
            public void onHideCustomView() {
                WebPageFragment.this.fullScreener.hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                WebPageFragment.this.loadingProgress.updateProgress(i);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                WebPageFragment.this.fullScreener.showCustomView(view, customViewCallback);
            }
        });
        // INIT is dispatched before the load, so plugins see it before LOAD_URL.
        dispatchEvent(RenderEventType.INIT);
        Logger3.debug("onCreatePageView: needLoadUrl = " + needLoadUrl);
        loadUrlIfNeeded(needLoadUrl, this.currentUrl);
        // A view that is still loading, including a pooled one mid-load, shows and resumes the
        // GIF; onPageFinishedInternal hides it again.
        if (this.webView.isContentLoading()) {
            Logger3.debug("onCreatePageView: loading...");
            this.loadingGif.resume();
            this.loadingGif.setVisibility(View.VISIBLE);
        }
        return this.webView;
    }

    /**
     * Ends the loading UI for a page. It hides the progress bar, pauses, hides and detaches the
     * GIF from the custom content, then forwards to the outer client if one is set.
     */
    public void onPageFinishedInternal(WebView webView, String url) {
        this.loadingProgress.hideProgress();
        this.loadingGif.pause();
        this.loadingGif.setVisibility(View.INVISIBLE);
        getCustomContent().removeView(this.loadingGif);
        Logger3.debug("doOnPageFinish: loadingView INVISIBLE");
        WebViewClientAdapter webViewClientAdapter = this.outerWebViewClient;
        if (webViewClientAdapter != null) {
            webViewClientAdapter.onPageCommitVisible(webView, url);
        }
    }

    public PageContext getPageContextForCurrentUrl() {
        return getOrCreatePageContext(this.currentUrl);
    }

    /**
     * On a miss, the new context is built from url, the arguments and this fragment, receives
     * onPageContextReady, and only then is cached. Later calls with the same url return that same
     * instance.
     */
    protected PageContext getOrCreatePageContext(String url) {
        PageContext pageContext = (PageContext) this.pageContextCache.get(url);
        if (pageContext == null) {
            pageContext = PageStyleHelper.createPageContext(url, getArguments(), this);
            onPageContextReady(pageContext);
            this.pageContextCache.put(url, pageContext);
        }
        Logger3.debug("[Web WidgetStyle] PageContextStack: " + this.pageContextCache);
        return pageContext;
    }

    /**
     * Package-level accessors to private fields; the back-press callback reaches the WebView
     * through getWebViewOfPage.
     */
    static GifView getLoadingGif(WebPageFragment page) {
        return page.loadingGif;
    }

    static LoadingProgress getLoadingProgress(WebPageFragment page) {
        return page.loadingProgress;
    }

    static WebVideoFullScreener getFullScreener(WebPageFragment page) {
        return page.fullScreener;
    }

    static WebViewClientAdapter getOuterClient(WebPageFragment page) {
        return page.outerWebViewClient;
    }

    static LctWebView getWebViewOfPage(WebPageFragment page) {
        return page.webView;
    }

    /**
     * Empty here; subclasses can adjust the WebView before the layout params and listeners are
     * attached.
     */
    protected void onWebViewPrepared(LctWebView lctWebView, Pair pair) {
    }

    @Override
    protected void onPageDisappear() {
        super.onPageDisappear();
        // A floating page's WebView keeps running while the page is hidden; any other WebView is
        // paused.
        if (!this.isFloating) {
            WebView view = this.webView;
            if (view != null) {
                view.onPause();
            }
        }
    }

    @Override
    protected void onPageAppear() {
        super.onPageAppear();
        // Resumes the WebView whether or not the page is floating.
        X5DWebView view = this.webView;
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public JSONObject getJsValueObject() {
        // Returns the WebView's pageInfo object itself, so createContentView must already have
        // run.
        return this.webView.pageInfo;
    }

    /**
     * Only JS, Refresh and SNAPSHOT do anything. JS passes object as the single handler argument,
     * even when it is null. SNAPSHOT hands the snapshot string to resultCallback when SnapshotTool
     * calls back. With no WebView, or for any other action, resultCallback is never called.
     */
    @Override
    public void invokeCall(InvokeAction invokeAction, String method, JSONObject object, ResultCallback resultCallback) {
        LctWebView lctWebView = this.webView;
        if (lctWebView != null) {
            if (invokeAction == InvokeAction.JS) {
                lctWebView.callHandler(method, new Object[]{object}, null);
            } else if (invokeAction == InvokeAction.Refresh) {
                lctWebView.reload();
            } else if (invokeAction == InvokeAction.SNAPSHOT) {
                SnapshotTool.takeVisibleSnapshot(lctWebView, (result) -> invokeStringCallback(resultCallback, (String) result));
            }
        }
    }

    @Override
    public void setOutterCustomWebViewClient(WebViewClientAdapter webViewClient) {
        this.outerWebViewClient = webViewClient;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The "url" argument must be present, since a null currentUrl cannot key pageContextCache.
        this.currentUrl = getArguments().getString("url");

        // Registered with this fragment as its lifecycle owner, so AndroidX lets it intercept back
        // presses only while the fragment is at least started, and removes it when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);

        this.loadingGif = new GifView(this.getContext());
        this.loadingGif.setScale(0.8F);
        this.loadingGif.setMovieResource(GifResources.LOADING_GIF);
        // Falls back to the tracked top activity when the fragment has no activity yet.
        this.fullScreener = new WebVideoFullScreener(this.getActivity() == null ? ActivityTracker.getInstance().getTopActivity() : this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The base view is what gets returned, while the progress bar and the GIF go into
        // getCustomContent.
        View view = super.onCreateView(inflater, viewGroup, savedInstanceState);
        this.loadingProgress = LoadingProgress.obtain(inflater.getContext());
        // Progress bar across the top of the content.
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.TOP;
        this.loadingProgress.attachTo(this.getCustomContent(), progressParams);
        // Loading animation centered in the content.
        FrameLayout.LayoutParams gifParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The GIF is added after the progress bar, so FrameLayout draws it on top.
        gifParams.gravity = Gravity.CENTER;
        this.getCustomContent().addView(this.loadingGif, gifParams);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The default shouldRetainWebView returns its argument, so a non-floating page recycles
        // its WebView and a floating one does not. Example: isFloating true gives false and the
        // float branch.
        boolean shouldRecycle = this.shouldRetainWebView(!this.isFloating);
        LctWebView lctWebView = this.webView;
        if (lctWebView != null) {
            if (shouldRecycle) {
                ViewPool viewPool = ((IObjectPoolService) ServiceLocator.getService(IObjectPoolService.class)).get(LctWebView.class);
                if (viewPool != null) {
                    // Pooled recycling is used when a pool exists; otherwise the view is only
                    // reset.
                    viewPool.recycleView(this.webView, true);
                } else {
                    ViewPool.resetView(this.webView);
                }
            } else {
                // A subclass that returns false for a non-floating page skips both branches and
                // leaves the WebView untouched.
                if (this.isFloating) {
                    ViewPool.resetView(lctWebView);
                    StackTransition floatWindowFlag;
                    // The float flag comes from a PageHost activity if there is one, and otherwise
                    // from the fragment.
                    if (this.getPageActivity() instanceof PageHost) {
                        floatWindowFlag = ((PageHost) this.getPageActivity()).getFloatWindowFlag();
                    } else {
                        floatWindowFlag = getFloatWindowFlag();
                    }

                    Pair floatWindowPair = new Pair(floatWindowFlag, getFloatViewProvider());
                    // Parked under the provider's URL, the same key that onSaveInstanceState
                    // stores as cacheProviderKey, so createContentView can retrieve it.
                    // createContentView reads the pair's second element as a Player.
                    FloatWindowCore.Companion.putPendingValue(getFloatViewProvider().getUrl(), floatWindowPair);
                }

            }
        }
    }

    @Override
    public void onFloat() {
        super.onFloat();
        this.isFloating = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, refresh availability is recomputed from the
        // current scroll offset.
        if (!hidden) {
            updateWidgetScrollState();
        }
    }

    @Override
    public boolean onNaviBarLeftIconClick() {
        // Runs the same back handling as the system back button and always reports the click as
        // handled.
        super.onNaviBarLeftIconClick();
        backPressedCallback.handleOnBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the float provider's URL so a recreated fragment can find a parked float-window
        // WebView.
        if (this.getFloatViewProvider() != null) {
            bundle.putString("cacheProviderKey", this.getFloatViewProvider().getUrl());
        }

    }

    @Override
    public void onToolbarClick() {
        super.onToolbarClick();
        if (this.webView != null) {
            // Posted to the WebView's message queue, so the scroll runs later on the UI thread
            // rather than inside the click.
            this.webView.post(() -> {
                this.scrollToTop();
            });
        }
    }

    @Override
    public void onUnFloat(boolean byUser) {
        super.onUnFloat(byUser);
        this.isFloating = false;
    }

    /**
     * Hook deciding whether onDestroy recycles the WebView. It receives true for a non-floating
     * page and here returns its argument unchanged.
     */
    protected boolean shouldRetainWebView(boolean outsideDetach) {
        return outsideDetach;
    }

    /**
     * Returns null here, so createPageView goes to the pool; a subclass can return a slot together
     * with whether it needs loading.
     */
    public Pair findPooledWrapper(ViewGroup viewGroup, String url) {
        return null;
    }
}
