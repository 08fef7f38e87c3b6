/*
 * A web view page that hides the navigation bar and uses an LctWebViewFragment as its content
 * fragment. An outer web view client can be set before or after that fragment exists: it is either
 * stored until createFragment hands it over or passed straight to the fragment. A ColorPredictor
 * is bound to the activity on each resume. When the enhance_toolbar setting is 1, colors passed to
 * onColor become the fragment's navigation bar background.
 */
package com.tencent.fennovex.pageentity_impl.webview.lctwebview;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import capture.CaptureCallback;

import webclient.BaseWebViewClient;
import webclient.CustomWebViewClientHost;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.pageentity_impl.webview.webview.WebViewActivity;
import com.tencent.fennovex.webview.predictor.ColorPredictor;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import app.webview2.LctWebViewFragment;
import app.webpage.CachedWebPageFragment;
import app.display.ColorUtil;
import app.util.ColorUtils;
import app.widget.page.PageContainerUtils;
import app.widget.page.WidgetPage;

import app.config.ConfigCenter;

import log.Logger;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import events.RoomEvent;

@Route(path = "/pageentity/activity/lct_webview")
public class LctWebViewActivity extends WebViewActivity implements CustomWebViewClientHost, CaptureCallback {

    private LctWebViewFragment fragment2;
    private BaseWebViewClient outerWebViewClient;
    private final ColorPredictor colorPredictor = new ColorPredictor();

    @Override
    public void configWidgetHook(PageModel model) {
        super.configWidgetHook(model);
        model.navState.setNavigationStyle("hidden");
        App.Style style = model.style.getValue();
        style.enablePullDownRefresh = false;
    }

    @Override
    public void onColor(int color) {
        // The setting defaults to 0, so colors are ignored unless it is set; fragment2 must
        // already exist here, and only createFragment sets it.
        if (ConfigCenter.Companion.getInstance().getInt("enhance_toolbar", 0) == 1) {
            Logger.debug("onColor" + ColorUtils.INSTANCE.toHexString(color));
            App.Style style = fragment2.getWidgetConfig().style.getValue();
            style.navigationBarBackgroundColor = ColorUtil.toHexString(color);
            // Writing the style back through setValue, rather than only changing the object,
            // publishes the new color to the fragment's widget config.
            fragment2.getWidgetConfig().style.setValue(style);
        }
    }

    @Override
    public boolean onCapured(@NonNull Bitmap bitmap) {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomEvent event) {
        getPageArguments().getString("page_scheme");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The predictor is bound on every resume, not once in onCreate.
        colorPredictor.bind(this);
    }

    @Override
    public void setOutterCustomWebViewClient(BaseWebViewClient client) {
        // Before the fragment is created the client is only stored; a client set afterwards goes
        // to the fragment and leaves the stored field unchanged.
        if (fragment2 != null) {
            fragment2.setOutterCustomWebViewClient(client);
        } else {
            this.outerWebViewClient = client;
        }
    }

    @Override
    protected CachedWebPageFragment createFragment() {
        Logger.debug("customFragment");
        fragment2 = new LctWebViewFragment();
        // Hands over any client stored earlier, or null when none was set.
        fragment2.setOutterCustomWebViewClient(outerWebViewClient);
        return fragment2;
    }

    @Override
    public Object getContainerFlag(String key) {
        return PageContainerUtils.getContainerFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object defaultValue) {
        return PageContainerUtils.getContainerFlagOrDefault(this, key, defaultValue);
    }

    @Override
    public void setContainerFlag(String key, Object value) {
        PageContainerUtils.setContainerFlag(this, key, value);
    }

    @Override
    @Nullable
    public CachedWebPageFragment getFragment() {
        // Null until createFragment has run.
        return fragment2;
    }

    @Override
    public WidgetPage.AnimatorHolder getPageStatusBarAnimator() {
        return PageContainerUtils.getAnimatorHolder(this);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told of each interaction before the base handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
