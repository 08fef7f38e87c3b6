/*
 * Web page variant that hides the navigation bar, turns off pull-to-refresh and builds its content
 * from a BridgeWebFragment. An outer WebViewClient may arrive before or after the fragment exists:
 * it is applied directly when the fragment is there and otherwise held until createFragment. A
 * color predictor bound on each resume reports colors through onColor, which, when the
 * "enhance_toolbar" switch is 1, writes that color as the navigation bar background. Container
 * flags and the status bar animator delegate to HippyPageHelper.
 */
package com.tencent.fortuneplat.pageentity_impl.webview.lctwebview;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bridge.BridgeWebFragment;

import bu.l_2;

import colorformat.ColorFormatter;

import colorlistener.OnColorListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fortuneplat.config_impl.model.App;
import com.tencent.fortuneplat.pageentity_impl.webview.webview.WebViewActivity;
import com.tencent.fennovex.webview.predictor.ColorPredictor;
import com.tencent.fortuneplat.widget_impl.base.page.helper.WidgetConfig;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import event.FinishEvent;

import kvstore.KvStore;

import log.Logger2;

import org.greenrobot.eventbus.ThreadMode;

import pagehost.HippyPageHelper;
import pagehost.PageHost;

import utils.ColorUtils;

import webclient.CustomWebViewClient;
import webclient.UrlInterceptor;

import webfragment.WebFragment;

@Route(path = "/pageentity/activity/lct_webview")
public class LctWebViewActivity extends WebViewActivity implements UrlInterceptor, OnColorListener {

    @Override
    public void configWidgetHook(WidgetConfig widgetConfig) {
        super.configWidgetHook(widgetConfig);

        widgetConfig.navigationBar.setNavigationStyle("hidden");
        widgetConfig.style.getValue().enablePullDownRefresh = false;
    }

    /**
     * Owned per activity; it reports to this activity through the OnColorListener interface.
     */
    private final ColorPredictor colorPredictor = new ColorPredictor();

    @Override
    public void onColor(int color) {
        // The toolbar color follows the page only when the stored switch is exactly 1; the default
        // 0 or any other value leaves the style untouched.
        if (KvStore.Companion.getInstance().getInt("enhance_toolbar", 0) == 1) {
            Logger2.info("onColor" + ColorFormatter.Companion.describe(color));
            // Depends on createFragment having already run, because the fragment is dereferenced
            // without a null check.
            App.Style style = fragment.getWidgetConfig().style.getValue();
            // The int color is turned into the hex string form that the style field holds.
            String colorStr = ColorUtils.toHexString(color);
            style.navigationBarBackgroundColor = colorStr;

            fragment.getWidgetConfig().style.setValue(style);
        }
    }

    @l_2(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        getPageArguments().getString("page_scheme");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bound on every resume, not only once in onCreate, so the observer is set again whenever
        // the page comes back to the foreground.
        colorPredictor.bindObserver(this);
    }

    private BridgeWebFragment fragment;

    private CustomWebViewClient customClient;

    @Override
    public void setOutterCustomWebViewClient(CustomWebViewClient client) {
        // Whichever of this method and createFragment runs second is the one that applies the
        // client to the fragment.
        if (null != fragment) {
            fragment.setOutterCustomWebViewClient(client);
        } else {
            this.customClient = client;
        }
    }

    @Override
    @Nullable
    public WebFragment getFragment() {
        return fragment;
    }

    @Override
    protected WebFragment createFragment() {
        Logger2.info("customFragment");
        fragment = new BridgeWebFragment();
        // Applies a client stored earlier by setOutterCustomWebViewClient, which is null if none
        // was set before the fragment was created.
        fragment.setOutterCustomWebViewClient(customClient);
        return fragment;
    }

    @Override
    public boolean onCapured(@NonNull Bitmap bitmap) {
        // Returns false for every captured bitmap.
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Object getContainerFlag(String key) {
        return HippyPageHelper.getContainerFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object defaultVal) {
        return HippyPageHelper.getContainerFlag(this, key, defaultVal);
    }

    @Override
    public PageHost.PageStatusBarAnimator getPageStatusBarAnimator() {
        return HippyPageHelper.getPageStatusBarAnimator(this);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void setContainerFlag(String key, Object val) {
        HippyPageHelper.setContainerFlag(this, key, val);
    }
}
