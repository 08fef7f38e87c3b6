/*
 * Hosts one WidgetPageFragment in an activity reached through the /pageentity/activity/evvivo
 * route. onCreate takes the fragment from createFragment, or builds a default EvvivoFragment from
 * the Intent extras. That fragment then receives forwarded bridge calls and has its shared flag
 * set by the four share-menu callbacks. Container flags, the page JSON and the status-bar animator
 * are delegated to PageContainerUtils with this activity passed in, and pull-down refresh is
 * switched off in the page style.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.evvivo;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import app.widget.page.PageContainerUtils;
import app.widget.page.WidgetPage;
import app.widget.page.WidgetPageFragment;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * Hippy单独页面容器页面。外部通过路由的方式进行调用接入。
 */
@Route(path = "/pageentity/activity/evvivo")
public class EvvivoActivity extends BaseActivity {

    /**
     * Set in onCreate. The share callbacks dereference it without a null check, so they rely on
     * onCreate having run first.
     */
    private WidgetPageFragment fragment;

    @Override
    public void configWidgetHook(PageModel model) {
        super.configWidgetHook(model);
        // Applied after super, so the style ends with pull-down refresh off whatever the parent
        // set.
        model.style.getValue().enablePullDownRefresh = false;
    }

    /**
     * Calls are forwarded only when the hosted fragment is a EvvivoFragment. Otherwise the call is
     * dropped without notice.
     */
    @Override
    public void invokeBridgeCall(@Nullable String method, JSONObject call) {
        // The field is read into a local once, so the check and the cast use the same reference.
        WidgetPageFragment fragment = this.fragment;
        if (fragment != null && fragment instanceof EvvivoFragment) {
            ((EvvivoFragment) fragment).invokeBridgeCall(method, call);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass can supply another fragment. The default null falls back to a EvvivoFragment
        // whose arguments are the launch Intent's extras.
        this.fragment = createFragment();
        if (this.fragment == null) {
            this.fragment = new EvvivoFragment();
            this.fragment.setArguments(getIntent().getExtras());
        }
        setContentView(this.fragment);
    }

    @Override
    public void onMenuShareAppMessage(@Nullable Map<String, Object> extraData) {
        super.onMenuShareAppMessage(extraData);
        // Marks the page as shared after the parent has handled the menu action; the other three
        // share callbacks do the same.
        fragment.getWidgetConfig().shareState.hasShared.setValue(true);
    }

    @Override
    public void onMenuShareGeneratePicture(@Nullable Map<String, Object> extraData) {
        super.onMenuShareGeneratePicture(extraData);
        fragment.getWidgetConfig().shareState.hasShared.setValue(true);
    }

    @Override
    public void onMenuShareSavePicture(@Nullable Map<String, Object> extraData) {
        super.onMenuShareSavePicture(extraData);
        fragment.getWidgetConfig().shareState.hasShared.setValue(true);
    }

    @Override
    public void onMenuShareTimeline(@NonNull Map<String, Object> extraData) {
        super.onMenuShareTimeline(extraData);
        fragment.getWidgetConfig().shareState.hasShared.setValue(true);
    }

    @Override
    public Object getContainerFlag(String key) {
        return PageContainerUtils.getContainerFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object def) {
        return PageContainerUtils.getContainerFlagOrDefault(this, key, def);
    }

    @Override
    public JSONObject getJsValueObject() {
        return PageContainerUtils.createPageJson(this);
    }

    @Override
    public WidgetPage.AnimatorHolder getPageStatusBarAnimator() {
        return PageContainerUtils.getAnimatorHolder(this);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told of the interaction before the parent's handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void setContainerFlag(String key, Object flag) {
        PageContainerUtils.setContainerFlag(this, key, flag);
    }

    /**
     * Hook for subclasses. Returning null selects the default EvvivoFragment.
     */
    protected WidgetPageFragment createFragment() {
        return null;
    }

}
