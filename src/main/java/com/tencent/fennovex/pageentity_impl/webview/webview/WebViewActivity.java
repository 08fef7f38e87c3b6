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

import container.HippyPageHelper;
import container.PageFragment;
import container.PageHost;

import log.Logger2;

import java.util.Map;

import floatview.FloatPlayer;

import org.json.JSONObject;

import urls.UrlUtils;

import webpage.WebFragment;

import interceptor.UrlInterceptor;

/**
 * The view opens this activity through this ARouter path.
 */
@Route(path = "/pageentity/activity/webview")
public class WebViewActivity extends BaseActivity {
    
    /**
     * Assigned in onCreate. Only invokeBridgeCall checks it for null, so the other overrides must
     * not run before onCreate.
     */
    protected PageFragment pageFragment;
    
    @Override
    public void configWidgetHook(@NonNull PageModel config) {
        super.configWidgetHook(config);
        // The page hides the title bar and turns off pull-down refresh. The style object is edited
        // and then written back through setValue, not only changed in place.
        config.titleBar.setStyle("hidden");
        App.Style pageStyle = config.style.getValue();
        pageStyle.enablePullDownRefresh = false;
        pageStyle.navigationBarBackgroundColor = "#FFFFFF";
        config.style.setValue(pageStyle);
    }
    
    @Override
    public void invokeBridgeCall(String bridgeApi, JSONObject arguments) {
        if (pageFragment != null) {
            pageFragment.invokeBridgeCall(bridgeApi, arguments);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(Layouts.activityWebView);
        Logger2.info("onCreate");
        // A subclass can supply its own page through createFragment. A null result falls back to a
        // WebFragment with redirect interception.
        pageFragment = createFragment();
        if (pageFragment == null) {
            pageFragment = new WebFragment();
            ((WebFragment)pageFragment).setUrlCallback(new UrlInterceptor.Callback() {
                @Override
                public boolean intercept(String baseUrl, String url) {
                    // Only baseUrl decides the redirect, and url is ignored. When it returns true,
                    // the web view has already been sent to the redirect target.
                    boolean intercepted = UrlUtils.needsRedirect(baseUrl);
                    if (intercepted) {
                        ((WebFragment) pageFragment).getWebView().loadUrl(UrlUtils.getRedirectUrl(baseUrl));
                    }
                    return intercepted;
                }
            });
        }
        // The intent extras become the fragment arguments before the fragment is added.
        pageFragment.setArguments(getIntent().getExtras());
        addFragment(pageFragment);
    }
    
    @Override
    public void onFloat() {
        super.onFloat();
        pageFragment.onFloat();
    }
    
    @Override
    public void onMenuShareAddShortcut(@Nullable Map<String, Object> result) {
        super.onMenuShareAddShortcut(result);
        // Every share menu action runs the base handling first, then marks shareClicked on the
        // fragment's title bar.
        pageFragment.getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareAppMessage(@Nullable Map<String, Object> result) {
        super.onMenuShareAppMessage(result);
        pageFragment.getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareGeneratePicture(@Nullable Map<String, Object> result) {
        super.onMenuShareGeneratePicture(result);
        pageFragment.getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareSavePicture(@Nullable Map<String, Object> result) {
        super.onMenuShareSavePicture(result);
        pageFragment.getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onMenuShareTimeline(@NonNull Map<String, Object> result) {
        super.onMenuShareTimeline(result);
        pageFragment.getWidgetConfig().navState.shareVisible.setValue(true);
    }
    
    @Override
    public void onUnFloat(boolean isExit) {
        super.onUnFloat(isExit);
        pageFragment.onUnFloat(isExit);
    }
    
    @Override
    public void setFloatViewProvider(@Nullable FloatPlayer provider) {
        super.setFloatViewProvider(provider);
        pageFragment.setFloatViewProvider(provider);
    }
    
    @Override
    public Object getContainerFlag(String flag) {
        return HippyPageHelper.getFlag(this, flag);
    }
    
    @Override
    public Object getContainerFlag(String flag, Object initValue) {
        return HippyPageHelper.getOrInitFlag(this, flag, initValue);
    }
    
    @NonNull
    @Override
    public FloatPlayer getFloatViewProvider() {
        return pageFragment.getFloatViewProvider();
    }
    
    @Override
    public JSONObject getJsValueObject() {
        return pageFragment.getJsValueObject();
    }
    
    @Override
    public PageHost.PageStatusBarAnimator getPageStatusBarAnimator() {
        return HippyPageHelper.getStatusBarAnimator(this);
    }
    
    @Override
    public void onUserInteraction() {
        // SilentCallMonitor is notified before the base handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
    
    @Override
    public void setContainerFlag(String flag, Object value) {
        HippyPageHelper.setFlag(this, flag, value);
    }
    
    /**
     * Subclasses override this to supply a page. Null selects the default WebFragment.
     */
    protected PageFragment createFragment() {
        return null;
    }
}
