/*
 * Hosts a web page inside a widget page fragment and gets its ConfigedWebView in one of three
 * ways: taken back from a float window saved under a cache key, obtained from the object-pool
 * service's ViewPool, or built directly when the pool is turned off in config. createContentView
 * attaches scroll, page and loading handling to the view, and loads the url only when the view
 * does not already hold it. The floating flag is set by onFloat and cleared by onUnFloat. That
 * flag decides whether the view is paused on hide, and, together with shouldRecycleWebView,
 * whether onDestroy returns the view to the pool or saves it to FloatWindowCore. The cache key
 * written in onSaveInstanceState is the one createContentView later reads to restore a floated
 * view.
 */
package app.webpage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.cybelio.gifview.GifView;
import app.storage.MmkvStore;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;
import com.tencent.fennovex.widget_impl.IWidgetService;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.FloatWindowCore;
import com.tencent.fennovex.widget_impl.base.page.widget.ExtToolbar;
import com.tencent.smtt.sdk.WebView;

import app.config.ConfigCenter;
import app.display.ClickGuard;
import app.floatwindow.FloatViewProvider;
import app.floatwindow.FloatWindowFlag;
import log.Logger;
import view.cache.ListenerProvider;
import view.cache.ViewPool;
import view.cache.ViewSlot;
import app.resource.Gifs;
import app.widget.page.WidgetPage;
import app.widget.page.WidgetPageFragment;
import router.Router;

import app.webview.client.OuterWebViewClientHolder;
import app.webview.client.WebViewClientAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class CachedWebPageFragment extends WidgetPageFragment implements OuterWebViewClientHolder {
    /**
     * Assigned in createContentView; the back handler, notifyPageShow and getWebConfig use it
     * without a null check, so they expect the content view to exist already.
     */
    private ConfigedWebView webView;
    /**
     * When true, back presses go to the page through the onPageBack bridge handler instead of
     * walking the web view history.
     */
    protected boolean jsBackEnabled = false;

    /**
     * Optional listener that receives forwarded onPageStarted and onPageFinished events and, when
     * set, alone decides shouldOverrideUrlLoading.
     */
    private WebViewClientAdapter outerClient;

    /**
     * True between onFloat and onUnFloat; it keeps the web view running while hidden and, in
     * onDestroy, lets the view go to the float window instead of the pool.
     */
    protected boolean floating = false;
    /**
     * Created once per fragment in onCreate and re-parented onto whichever web view
     * createContentView returns; visible from page start to page finish.
     */
    private GifView loadingView;
    /**
     * Per-url styles that applyPageStyle checks before falling back to the default style.
     */
    private HashMap<String, App.Style> styleCache = new HashMap<>();

    /**
     * Returns the web view together with whether its url still has to be loaded; the second value
     * is false only when a pooled slot was already delivered to this url.
     */
    private Pair<ConfigedWebView, Boolean> createPooledWebView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        Bundle args = getArguments();
        String url = args.getString("url");

        ConfigedWebView webView;
        ViewSlot webViewWrapper = null;
        boolean needLoad = true;
        MmkvStore config = ConfigCenter.getKv(null);
        // The pool is used unless the stored value is exactly 0; with no stored value the default
        // 1 selects the pool.
        boolean useEnhance = !(config.getInt("enhance_webviewpool", 1) == 0);
        if (useEnhance) {
            // 使用新的webview池
            ViewPool op = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
            webViewWrapper = op.obtain(container.getContext(), url);
            webView = (ConfigedWebView) webViewWrapper.getView();
            Logger.debug("onCreatePageView:" + webView.hashCode());

            // A slot that reports delivery to this same url gives needLoad false, so
            // loadUrlIfReady leaves the page as it is.
            needLoad = !webViewWrapper.wasDeliveredTo(url);
        } else {
            webView = new ConfigedWebView(container.getContext());
            // A view built without the pool gets its listeners told it was obtained, and needLoad
            // stays true so the url is loaded.
            for (ListenerProvider.Listener callback : webView.getListeners()) {
                callback.onObtain();
            }
        }
        return new Pair<>(webView, needLoad);
    }





    /**
     * Registered in onCreate and also run by onNaviBarLeftIconClick; a fast repeated click closes
     * the activity outright instead of stepping back.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (!ClickGuard.isFastClick()) {
                if (jsBackEnabled) {
                    // the page handles back itself
                    webView.callHandler("onPageBack", new Object[0]);
                } else {
                    // Without page-side handling, back walks the web history and finishes the
                    // activity only once there is nothing left to go back to.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        requireActivity().finish();
                    }
                }
            } else {
                requireActivity().finish();
            }
        }
    };

    /**
     * Runs on every scroll and whenever the fragment is shown again; the value passed to the
     * refresh layout is true only at scroll offset 0, so scrollY 0 gives true and scrollY 120
     * gives false.
     */
    protected void updateRefreshEnabled() {
        if (webView != null) {
            SmartRefreshLayout smartWidgetView = getWidget().refreshLayout;
            if (smartWidgetView != null) {
                smartWidgetView.A(webView.getWebScrollY() == 0);
                Log.d("WebScroll", "scrollY:" + webView.getWebScrollY());
            }
        }
    }

    /**
     * Passes the current vertical web scroll offset to the toolbar on each scroll.
     */
    protected void updateToolbarScroll() {
        if (webView != null) {
            ExtToolbar toolbar = getWidget().toolbar;
            if (toolbar != null) {
                toolbar.updateScrollY(webView.getWebScrollY());
            }
        }
    }

    /**
     * Sends params as the single argument of the named handler; calls made before the web view
     * exists are dropped.
     */
    @Override
    public void invokeBridgeCall(String method, JSONObject params) {
        if (webView != null) {
            webView.callHandler(method, new Object[]{params}, null);
        }
    }

    @Override
    protected void notifyPageHide() {
        super.notifyPageHide();
        // A floating page keeps its web view running while hidden, so its content continues while
        // it floats.
        if (!floating && webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void notifyPageShow() {
        super.notifyPageShow();
        // Resumes without a null check, so it assumes createContentView has already run.
        webView.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        loadingView = new GifView(getContext());
        loadingView.setScale(0.8f);
        loadingView.setMovieResource(Gifs.LOADING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean recycleView = true;
        // The view goes back to the pool unless the page is floating and shouldRecycleWebView
        // returns false; with the default true, a floating page is still recycled.
        if (floating && !shouldRecycleWebView()) {
            recycleView = false;
        }
        if (this.webView != null) {
            if (recycleView) {
                ViewPool op = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
                // When the service returns no pool for this type, the view is only reset and is
                // not kept.
                if (op != null) {
                    op.recycleView(webView, true);
                } else {
                    ViewPool.resetView(webView);
                }
            } else {
                if (floating) {
                    // hand the web view over to the float window
                    ViewPool.resetView(webView);
                    // The flag comes from the hosting WidgetPage when the activity is one, and
                    // otherwise from this fragment.
                    FloatWindowFlag flag = null;
                    if (getPageActivity() instanceof WidgetPage) {
                        flag = ((WidgetPage) getPageActivity()).getFloatWindowFlag();
                    } else {
                        flag = getFloatWindowFlag();
                    }
                    Pair<FloatWindowFlag, FloatViewProvider> pair = new Pair<>(flag, getFloatViewProvider());
                    // Saved under the provider's cache key, which is the same key
                    // onSaveInstanceState writes and createContentView looks up to take this view
                    // back.
                    FloatWindowCore.INSTANCE.saveFloatWindow(getFloatViewProvider().getCacheKey(), pair);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-evaluates the refresh switch on showing, since otherwise only the next scroll would
        // update it.
        if (!hidden) {
            updateRefreshEnabled();
        }
    }

    @Override
    public void onFloat() {
        super.onFloat();
        floating = true;
    }

    @Override
    public void onUnFloat(boolean isBackFromPage) {
        super.onUnFloat(isBackFromPage);
        floating = false;
    }

    private Pair<FloatWindowFlag, FloatViewProvider> findFloatWindow(String floatCacheProviderKey) {
        return FloatWindowCore.INSTANCE.getFloatWindow(floatCacheProviderKey);
    }

    /**
     * Reuses the back logic so the left navigation icon and system back behave alike, and reports
     * the click as handled.
     */
    @Override
    public boolean onNaviBarLeftIconClick() {
        super.onNaviBarLeftIconClick();
        backCallback.handleOnBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when a float view provider exists; createContentView prefers this saved key
        // over the one in the fragment arguments.
        if (getFloatViewProvider() != null) {
            outState.putString("cacheProviderKey", getFloatViewProvider().getCacheKey());
        }
    }

    /**
     * override to enable recycle to pool
     *
     * @return default always return true.
     */
    protected boolean shouldRecycleWebView() {
        return true;
    }

    @Override
    public JSONObject getWebConfig() {
        return webView.config;
    }

    public ConfigedWebView getPageWebView() {
        return webView;
    }

    @Override
    public void setOutterCustomWebViewClient(WebViewClientAdapter outerClient) {
        this.outerClient = outerClient;
    }

    /**
     * Builds the page content; needLoad starts false so that a view restored from a float window
     * is not reloaded.
     */
    @Override
    @Nullable
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean needLoad = false;
        Bundle args = getArguments();
        String url = args.getString("url");
        Pair<FloatWindowFlag, FloatViewProvider> restoredWindow = null;
        String floatCacheProviderKey;
        // A key from saved state wins over the one in the arguments, so a recreated fragment finds
        // the window it saved itself.
        if (savedInstanceState != null) {
            floatCacheProviderKey = savedInstanceState.getString("cacheProviderKey");
        } else {
            floatCacheProviderKey = args.getString("cacheProviderKey");
        }
        if (!TextUtils.isEmpty(floatCacheProviderKey) && FloatWindowCore.INSTANCE.hasFloatWindow(floatCacheProviderKey)) {
            // take back the web view kept by the float window
            restoredWindow = findFloatWindow(floatCacheProviderKey);
            ConfigedWebView restoredWebView = null;
            View floatView = restoredWindow.second.getContentView();
            // Only a ConfigedWebView content view is reused; any other view leaves webView null,
            // and a pooled or new one is taken below.
            if (floatView instanceof ConfigedWebView) {
                restoredWebView = (ConfigedWebView) floatView;
            }
            webView = restoredWebView;
            if (webView != null) {
                webView.setKeepScreenOn(true);
            }
        }
        if (webView == null) {
            Pair<ConfigedWebView, Boolean> result = createPooledWebView(inflater, container, savedInstanceState);
            webView = result.first;
            needLoad = result.second;
        }
        // Subclass hook, called before listeners are added; restoredWindow is null unless the view
        // came from a float window.
        onWebViewAttached(webView, restoredWindow);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each scroll updates both the toolbar offset and the refresh switch.
        webView.setScrollListener(new ConfigedWebView.ScrollListener() {
            @Override
            public void onScroll(int l, int t) {
                updateToolbarScroll();
                updateRefreshEnabled();
            }
        });
        webView.addPageListener(new WebViewClientAdapter() {

            @Override
            public void onVisitedHistoryUpdated(WebView view, String url, boolean isReload) {
                super.onVisitedHistoryUpdated(view, url, isReload);
                MutableLiveData<Boolean> closeIconVisible = getWidgetConfig().navState.closeIconVisible;
                view.canGoBack();
                // Every history update hides the close icon and re-applies the page style for the
                // new url.
                closeIconVisible.setValue(false);
                applyPageStyle(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The loading animation runs from onPageStarted until here, and it is stopped
                // before the outer client sees the event.
                loadingView.stop();
                loadingView.setVisibility(View.INVISIBLE);
                super.onPageFinished(webView, url);
                if (outerClient != null) {
                    outerClient.onPageFinished(webView, url);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                loadingView.play();
                loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
                // Each page start hides the menu icon, restyles for the url, forwards the event to
                // the outer client, then notifies the widget service with the WebViewPageStart
                // scene.
                getWidgetConfig().navState.menuIconVisible.setValue(false);
                applyPageStyle(url);

                if (outerClient != null) {
                    outerClient.onPageStarted(webView, url, bitmap);
                }

                Router.getService(IWidgetService.class).invokePageListener(url, IWidgetService.ShowScene.WebViewPageStart);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url, String extra) {
                // With an outer client set, its answer is final; otherwise the adapter's default
                // applies.
                if (outerClient != null) {
                    return outerClient.shouldOverrideUrlLoading(webView, url, extra);
                }
                return super.shouldOverrideUrlLoading(webView, url, extra);
            }
        });
        // Skipped when the view already holds this url, so a pooled or restored page keeps its
        // state.
        loadUrlIfReady(needLoad, url);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // loadingView is created once in onCreate and may still sit in a previous content view;
        // Android's addView throws for a child that already has a parent, so it is detached first.
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        webView.addView(loadingView, params);

        return webView;
    }

    /**
     * Overridable loading step; with needLoad false nothing is loaded.
     */
    protected void loadUrlIfReady(boolean needLoad, String url) {
        if (needLoad) {
            webView.loadUrl(url);
        }
    }

    /**
     * Empty hook run once per createContentView, before the url is loaded.
     */
    protected void onWebViewAttached(ConfigedWebView webView, Pair<FloatWindowFlag, FloatViewProvider> currentFloat) {

    }

    /**
     * Starts from the default style, or from the cached style for this exact url, lets
     * applyUrlConfig adjust it for the url, then publishes the result to the widget config; empty
     * urls are ignored.
     */
    final protected void applyPageStyle(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IWidgetService ws = Router.getService(IWidgetService.class);

        App.Style style = ws.page().getDefaultStyle(this.getBaseActivity());
        if (styleCache.containsKey(url)) {
            style = styleCache.get(url);
        }
        PageModel model = new PageModel(style);
        ws.page().applyUrlConfig(url, model);
        this.getWidgetConfig().style.setValue(model.style.getValue());
    }
}
