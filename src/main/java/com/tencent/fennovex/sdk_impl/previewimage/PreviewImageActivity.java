/*
 * An activity route for previewing images that hosts an ImageGlideFragment. The fragment gets the
 * launching intent's extras as its arguments. Before the base class uses the page style, the
 * activity turns off pull-down refresh and sets a white navigation bar. The container-flag,
 * page-JSON and status-bar-animator methods all pass this activity to PageContainerUtils, so that
 * helper holds the per-page state. invokeCall only defers to BaseActivity.
 */
package com.tencent.fennovex.sdk_impl.previewimage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import org.json.JSONObject;

import callback.ResultCallback;
import com.tencent.fennovex.page.InvokeAction;

import app.widget.page.PageContainerUtils;
import app.widget.page.WidgetPage;

@Route(path = "/api/activity/previewimage")
public class PreviewImageActivity extends BaseActivity {

    @Override
    public void configWidgetHook(PageModel config) {
        super.configWidgetHook(config);
        // Both edits go to the style value, and setValue runs once after both so config.style is
        // written back with the colour change too.
        config.style.getValue().enablePullDownRefresh = false;
        App.Style style = config.style.getValue();
        style.navigationBarBackgroundColor = "#FFFFFF";
        config.style.setValue(style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new ImageGlideFragment();
        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // The extras bundle is passed as it is, so every key the caller put on the intent reaches
        // the fragment. A launch with no extras gives the fragment null arguments.
        fragment.setArguments(mBundle);
        setContentView(fragment);
    }

    @Override
    public void onUserInteraction() {
        // Tells SilentCallMonitor about each user interaction before the base activity handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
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
    public JSONObject getJsValueObject() {
        return PageContainerUtils.createPageJson(this);
    }

    @Override
    public WidgetPage.AnimatorHolder getPageStatusBarAnimator() {
        return PageContainerUtils.getAnimatorHolder(this);
    }

    // Java sees BaseActivity's invokeCall (a ResultCallback<?, ?>) as no override of CallInvoker's raw one.
    @Override
    public void invokeCall(InvokeAction action, String method, JSONObject args, ResultCallback callback) {
        super.invokeCall(action, method, args, callback);
    }

    @Override
    public void setContainerFlag(String key, Object value) {
        PageContainerUtils.setContainerFlag(this, key, value);
    }
}
