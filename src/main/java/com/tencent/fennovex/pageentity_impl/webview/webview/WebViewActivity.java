/*
 * Shows a web page inside an activity reached through a route path. onCreate inflates the layout,
 * takes a page from createFragment or builds a default LctWebViewFragment whose link loading goes
 * through SchemaRedirectVisitor, passes it the intent extras and adds it. configWidgetHook tunes
 * the page config: hidden navigation bar, no pull-down refresh, white bar background. Float-window
 * calls and the JS value lookup go on to pageFragment, after the base handling where there is one,
 * so they assume onCreate has run. Container flags and the status-bar animator are delegated to
 * PageContainerUtils.
 */
package com.tencent.fennovex.pageentity_impl.webview.webview;

import resources.Layouts;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.fennovex.page.InvokeAction;
import callback.ResultCallback;
import com.tencent.fennovex.scheduler_impl.SchemaRedirectVisitor;
import com.tencent.smtt.sdk.WebView;

import app.widget.page.PageContainerUtils;
import app.widget.page.WidgetPage;
import page.BasePageFragment;
import page.PageHost;

import log.Logger2;

import java.util.Map;

import app.navigation2.Player;

import org.json.JSONObject;

import kotlin.Pair;

import app.bridge.LctWebViewFragment;

import app.webview.client.WebViewClientAdapter;

@Route(path = "/pageentity/activity/webview")
public class WebViewActivity extends BaseActivity implements PageHost {
    
    /**
     * Assigned only in onCreate and read by the bridge, float and JS delegations; it is null until
     * then, and only invokeBridgeCall checks for that.
     */
    protected BasePageFragment pageFragment;
    
    @Override
    public void configWidgetHook(@NonNull PageModel config) {
        // The base settings are applied first so the overrides below win.
        super.configWidgetHook(config);
        config.navState.setNavigationBarStyle("hidden");
        // The style object is changed in place and then passed back through setValue, so the
        // update goes through style's setter rather than only altering the held object.
        App.Style pageStyle = config.style.getValue();
        pageStyle.enablePullDownRefresh = false;
        pageStyle.navigationBarBackgroundColor = "#FFFFFF";
        config.style.setValue(pageStyle);
    }
    
    @Override
    public void invokeBridgeCall(String bridgeApi, JSONObject arguments) {
        // Bridge calls arriving before onCreate has set the page are dropped.
        if (pageFragment != null) {
            // The callback is null, so nothing the page returns reaches the caller.
            pageFragment.invokeCall(InvokeAction.JS, bridgeApi, arguments, null);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(Layouts.activityWebView);
        Logger2.info("onCreate");
        // A subclass can supply its own page through createFragment. A null result falls back to a
        // LctWebViewFragment with redirect interception.
        pageFragment = createFragment();
        if (pageFragment == null) {
            pageFragment = new LctWebViewFragment();
            ((LctWebViewFragment)pageFragment).setOutterCustomWebViewClient(new WebViewClientAdapter() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String baseUrl, String url) {
                    // The check uses baseUrl rather than url; the pair's first value says whether
                    // to intercept and its second is the address loaded instead.
                    Pair<Boolean, String> redirect = SchemaRedirectVisitor.redirectSchema(baseUrl);
                    boolean intercepted = redirect.getFirst();
                    if (intercepted) {
                        ((LctWebViewFragment) pageFragment).getWebView().loadUrl(redirect.getSecond());
                    }
                    // Returning true tells the web view the load was handled, so the original
                    // address is not loaded as well.
                    return intercepted;
                }
            });
        }
        // The page reads its start parameters from these extras, so they must be in place before
        // addFragment attaches it.
        pageFragment.setArguments(getIntent().getExtras());
        addFragment(pageFragment);
    }
    
    /**
     * PageHost's form of the page call (the web page reaches its host through PageHost); handled
     * as the base activity handles it.
     */
    @Override
    public void invokeCall(InvokeAction action, String method, JSONObject args, ResultCallback callback) {
        super.invokeCall(action, method, args, callback);
    }

    @Override
    public void onFloat() {
        super.onFloat();
        // The float state is handled by the base activity first, then by the page;
        // setFloatViewProvider and onUnFloat keep the same order.
        pageFragment.onFloat();
    }
    
    @Override
    public void onMenuShareAddShortcut(@Nullable Map<String, Object> result) {
        super.onMenuShareAddShortcut(result);
        // Every share menu action runs the base handling first, then marks shareClicked on the
        // page's title bar (the activity's: the web page keeps no title-bar model of its own).
        getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareAppMessage(@Nullable Map<String, Object> result) {
        super.onMenuShareAppMessage(result);
        getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareGeneratePicture(@Nullable Map<String, Object> result) {
        super.onMenuShareGeneratePicture(result);
        getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareSavePicture(@Nullable Map<String, Object> result) {
        super.onMenuShareSavePicture(result);
        getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareTimeline(@NonNull Map<String, Object> result) {
        super.onMenuShareTimeline(result);
        getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onUnFloat(boolean isExit) {
        super.onUnFloat(isExit);
        pageFragment.onUnFloat(isExit);
    }
    
    @Override
    public void setFloatViewProvider(@Nullable Player provider) {
        super.setFloatViewProvider(provider);
        pageFragment.setFloatViewProvider(provider);
    }
    
    @Override
    public Object getContainerFlag(String flag) {
        return PageContainerUtils.getContainerFlag(this, flag);
    }
    
    @Override
    public Object getContainerFlag(String flag, Object initValue) {
        // Unlike the one-argument form, this calls getContainerFlagOrDefault and passes initValue
        // along.
        return PageContainerUtils.getContainerFlagOrDefault(this, flag, initValue);
    }
    
    @NonNull
    @Override
    public Player getFloatViewProvider() {
        return pageFragment.getFloatViewProvider();
    }
    
    @Override
    public JSONObject getJsValueObject() {
        return pageFragment.getJsValueObject();
    }
    
    @Override
    public WidgetPage.AnimatorHolder getPageStatusBarAnimator() {
        return PageContainerUtils.getAnimatorHolder(this);
    }
    
    @Override
    public void onUserInteraction() {
        // The monitor is told of the interaction before the base activity handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
    
    @Override
    public void setContainerFlag(String flag, Object value) {
        PageContainerUtils.setContainerFlag(this, flag, value);
    }
    
    /**
     * Subclasses override this to supply a page. Null selects the default LctWebViewFragment.
     */
    protected BasePageFragment createFragment() {
        return null;
    }
}
