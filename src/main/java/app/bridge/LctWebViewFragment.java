/*
 * Hosts an X5-backed lct web page on top of WebPageFragment, wiring in the JS bridge, live-room
 * window mode, pull-to-refresh and font-scale updates. createContentView registers the fragment on
 * the default EventBus and onDestroyView unregisters it, so WebViewEvent and FontScaleChangedEvent
 * arrive only between those calls. findPooledWrapper may take a web view from the container plugin
 * pool and remember its slot, and shouldRetainWebView later offers that slot back.
 * onWebViewPrepared reads the page arguments to set liveRoom, which then decides window flags,
 * soft-input mode and whether the view is retained.
 */
package app.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import lifecycle.LifecycleHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fennovex.live_impl.ILiveService;
import com.fennovex.live_impl.entity.embed.floatviewprovider.PlayerFloatViewProvider;
import com.tencent.fennovex.api.IContainerService;
import com.tencent.fennovex.container.ContainerType;
import com.tencent.fennovex.individual_service.fontScale.FontScaleUtils;
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.pageentity_impl.webview.lct.WebviewConfigHelper;
import com.tencent.fennovex.sdk_impl.bridge.WebJSApi;
import com.tencent.fennovex.webview.widget.cwebview.LctWebView;
import com.tencent.fennovex.webview.widget.dwebview.X5DWebView;
import com.tencent.fennovex.widget.base.page.BaseActivity;
import com.tencent.fennovex.widget.base.page.helper.Widget;
import com.tencent.fennovex.widget.base.page.widget.refresh.ExtSmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import kotlin.Unit;

import app.navigation2.StackTransition;

import app.webview.client.WebViewClientAdapter;

import event2.FontScaleChangedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import router2.ServiceLocator;

import containerevent.SingletonFlagEvent;
import webevent.WebViewEvent;

import logging.Logger3;

import view.cache.ViewSlot;

import web.fragment.WebPageFragment;

@Route(path = "/pageentity/fragment/lct_webview")
public class LctWebViewFragment extends WebPageFragment {
    /**
     * True when the page argument liveRoom is "1"; set in onWebViewPrepared and read by
     * shouldRetainWebView.
     */
    private boolean liveRoom;

    @Override
    protected void updateWidgetScrollState() {
        super.updateWidgetScrollState();
        initHooks();
    }
    private void initHooks() {
    }

    private LifecycleHelper lifecycleHelper;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.createContentView(inflater, container, savedInstanceState);
        // Registration here is matched by the unregister at the start of onDestroyView, so events
        // stop reaching the fragment once its view is torn down.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    protected void onPageDisappear() {
        super.onPageDisappear();
        X5DWebView x5 = getWebView();
        if (x5!=null) {
            // Tells the page script it was hidden by calling the onHide bridge handler with no
            // arguments.
            x5.callHandler("onHide", new Object[0]);
        }
    }

    @Override
    protected void onPageAppear() {
        super.onPageAppear();
        X5DWebView x5 = getWebView();
        if (x5!=null) {
            // onShow receives a single map argument holding the current URL.
            Map<String, Object> params = new HashMap<>();
            params.put("url", currentUrl);
            x5.callHandler("onShow", new Object[]{params});
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (lifecycleHelper!=null) {
                lifecycleHelper.onVisible();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (lifecycleHelper!=null) {
            lifecycleHelper.release();
            lifecycleHelper = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        // Events are matched to this fragment by the identity hash of its web view, because every
        // registered fragment receives each posted event. A mismatch is ignored.
        int addr = System.identityHashCode(getWebView());
        if (event.getViewHash()==addr) {
            Logger3.log("addr matched: " +event.getMethod());
            if (event.getMethod().equals("enablePageBackHook")) {
                // Any enable value other than the text "true" turns the JS back hook off,
                // including a missing one, since String.valueOf(null) gives "null".
                hasJsBackHandler = String.valueOf(event.getParams().get("enable")).equals("true");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontScaleChanged(FontScaleChangedEvent event) throws JSONException {
        LctWebView webView = getWebView();
        if (webView != null) {
            Logger3.log("LctWebViewFragment: 收到字体大小变化事件 - fontScale=" + event.getFontScale());
            // 注入JS代码以支持字体大小变化事件
            FontScaleUtils.injectFontScaleUpdate(script -> {
                webView.runJavascript(script);
                return Unit.INSTANCE;
            });
            // 通知页面字体大小变化
            FontScaleUtils.notifyFontScaleChanged((eventName, eventData) -> {
                webView.callHandler(eventName, eventData);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    protected boolean shouldRetainWebView(boolean retain) {
        // If the plugin manager takes the pooled slot back, the fragment must not also keep the
        // web view, so false is returned whatever retain says.
        if (webPlugin!=null && ServiceLocator.get(IContainerService.class).
                getPluginManager().recycle(ContainerType.WEB,webPlugin)) {
            return false;
        }
        // Otherwise a non-live page is always retained, and a live-room page only when asked. For
        // example, liveRoom true with retain false gives false.
        return !liveRoom || retain;
    }

    @Override
    protected void onWebViewPrepared(LctWebView webView, Pair tuple) {
        // key_isPrepared equal to "1" means the view was already configured, so prepareLct is
        // skipped; a missing key counts as not prepared.
        boolean hasPrepared = TextUtils.equals(
                getPageArguments().getString("key_isPrepared",null),"1");
        Logger3.log("configWebViewHook:" + webView.hashCode());
        if (!hasPrepared) {
            WebviewConfigHelper.prepareLct(getPageHost().getPageActivity(),webView);
        }
        // The default is "0", so only an explicit "1" enables live-room mode.
        liveRoom = TextUtils.equals(getPageArguments().getString("liveRoom","0"),"1");
        if (liveRoom) {
            // A live-room page marks the container as the live singleton, broadcasts that flag,
            // closes every float window and hides the navigation bar.
            getPageHost().setContainerFlag("flag_singleton_type","live");
            EventBus.getDefault().post(new SingletonFlagEvent("flag_singleton_type",getPageHost()));
            getPageHost().dismissAllFloatWindow(true);

            Window window = getPageHost().getPageActivity().getWindow();
            int flag = window.getDecorView().getSystemUiVisibility();
            // The flags are OR-ed onto the current visibility so that flags already set are kept.
            flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            window.getDecorView().setSystemUiVisibility(flag);
        }
        // adjust with keyboard panel
        getPageHost().getPageActivity().getWindow().setSoftInputMode(liveRoom?
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A pooled view's context wrapper is rebased onto this fragment's activity before the
        // activity is looked up below.
        if (webView.getContext() instanceof ViewContext) {

            ((ViewContext) webView.getContext()).setBaseContext(getActivity());
        }

        Activity activity = ViewContext.findActivity(webView.getContext());
        // The JS API bridge is attached only when the resolved activity is a BaseActivity.
        if (activity instanceof BaseActivity) {
            WeakTabBridge tabWebViewApiBridge = new WeakTabBridge((BaseActivity) activity,
                    this);
            WebJSApi x5JsApi = new WebJSApi(tabWebViewApiBridge,webView);
            webView.addJsApi(x5JsApi,null);
        }
        ServiceLocator.get(ILiveService.class).bindEmbededClient(webView);
        // A player float view in the second slot requires the first slot to hold a
        // StackTransition, as it is cast without a check.
        if (tuple!=null && tuple.second instanceof PlayerFloatViewProvider) {
            ServiceLocator.get(ILiveService.class).handleFloatWindow(getPageHost(),(StackTransition) tuple.first,(PlayerFloatViewProvider)tuple.second);
        }
        Logger3.log("js injector WebJSApi");
        X5DWebView.setWebContentsDebuggingEnabled(false);
        Widget widget = getWidget2();
        if (widget!=null) {
            // When the page commits visible content while the layout is in hard-refresh mode, the
            // refresh spinner is stopped.
            webView.addPageListener(new WebViewClientAdapter() {
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (checkHardRefresh(LctWebViewFragment.this)) {
                        widget.getRefreshLayout().finishRefresh();
                    }
                }
            });
            widget.getRefreshLayout().setOnRefreshListener(this::onPullRefresh);
        }
    }

    @Override
    public void onPageFinishedInternal(WebView view, String url) {
        super.onPageFinishedInternal(view, url);
        // Focus is requested on the view after each finished load.
        view.requestFocus(163);
    }

    private ViewSlot webPlugin;
    @Override
    public Pair findPooledWrapper(ViewGroup parent, String url) {
        // Asks the plugin manager for a pooled web container for this URL. The slot is kept so
        // shouldRetainWebView can hand it back; a null result leaves any earlier slot in place.
        Pair result = ServiceLocator.get(IContainerService.class).
                getPluginManager().obtain(ContainerType.WEB,parent.getContext(),url);
        if (result!=null) {
            webPlugin = (ViewSlot) result.first;
        }
        return result;
    }

    private boolean isHardRefresh() {
        Widget widget = getWidget2();
        // False when there is no widget, so refresh handling is skipped on pages without one.
        return widget!=null && widget.getRefreshLayout().mode == ExtSmartRefreshLayout.Mode.HardRefresh;
    }

    /**
     * Does nothing outside hard-refresh mode or without a web view. At the top of the page, the
     * script handles the refresh through onPullDownRefresh. When the page is scrolled down, or the
     * scroll state is unknown (isTop stays false), the whole page is reloaded instead.
     */
    private void onPullRefresh(RefreshLayout event) {
        if (isHardRefresh()) {
            Boolean isTop = false;
            PageContext pageContext = getPageContextForCurrentUrl();
            if (pageContext!=null) {
                isTop = pageContext.getWidgetState().getScrollState().getAtTop().getValue();
            }
            LctWebView lctWebView = getWebView();
            if (lctWebView == null) {
                return;
            }
            if (isTop!=null && isTop) {
                lctWebView.callHandler("onPullDownRefresh", new Object[0]);
            } else {
                lctWebView.reload();
            }
        }
    }

    /**
     * Static entry point used by the anonymous page listener in onWebViewPrepared to ask the
     * fragment for its refresh mode.
     */
    static boolean checkHardRefresh(LctWebViewFragment fragment) {
        return fragment.isHardRefresh();
    }
}
