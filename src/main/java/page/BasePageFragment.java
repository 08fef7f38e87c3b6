/*
 * Fragment base that wraps a subclass's content view inside PluginHost roots and reports its
 * lifecycle as HostEventType events, dispatched through the IContainerService plugin manager with
 * the page scheme as target. Appear and disappear are derived from onResume, onStop,
 * onHiddenChanged and view attachment, each guarded by isVisible, and carry whether the foreground
 * state matches the previous snapshot. Container flags and navigation-bar clicks go to the hosting
 * activity cast to PageHost, while the page context is also bound to it when it is a WidgetHost.
 */
package page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.lifecycle2.ActivityTracker2;
import app.navigation2.Player;
import app.navigation2.StackTransition;
import app.pagehost.PluginHost;
import app.pagehost.PluginManager;
import app.permission.PermissionFragment;
import app.system.SafeRunner;

import com.tencent.fennovex.api.IContainerService;
import com.tencent.fennovex.base.PageScene;
import com.tencent.fennovex.container.ContainerType;
import com.tencent.fennovex.container.event.HostEventType;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost;
import com.tencent.fennovex.widget.IWidgetService;
import com.tencent.fennovex.widget.base.page.helper.Widget;
import com.tencent.fennovex.widget.base.page.helper.floatwindow.FloatWindowCore;

import event.PageTextProvider;
import event.PluginEvent;
import logging.Logger3;
import router2.ServiceLocator;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BasePageFragment extends PermissionFragment implements PageHost {

    /**
     * Built lazily over the content root in getFloatViewProvider unless setFloatViewProvider
     * stored one first.
     */
    private Player floatViewProvider;
    private final PluginHost viewHolder = new PluginHost();
    private PageContext pageContext;
    /**
     * Read from the "page_scheme" argument and reused once non-empty.
     */
    private String pageScheme;

    /**
     * Foreground flag snapshot taken when the fragment is constructed; onPageAppear and
     * onPageDisappear compare against it and then refresh it.
     */
    private boolean lastState = ActivityTracker2.getInstance().isForeground();
    private app.page2.PageHost initData;

    public ContainerType getContainerType() {
        return ContainerType.NATIVE;
    }

    protected PageBridgeHost getBridgeActivity() {
        return (PageBridgeHost) getActivity();
    }

    public Bundle getPageArguments() {
        return getArguments();
    }

    /**
     * Casts the activity, so a host that does not implement PageHost throws ClassCastException,
     * and a detached fragment yields null, making callers throw NullPointerException.
     */
    protected PageHost getPageHost() {
        return (PageHost) getActivity();
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onPageInit(app.page2.PageHost pageInfo) {
        this.initData = pageInfo;
        dispatchEvent(HostEventType.DID_INIT);
    }

    /**
     * Flags set through the PageHost defaults land in the activity's map, so fragments of this
     * class in the same activity share them.
     */
    @Override
    public ConcurrentHashMap getContainerMapIfNotExist() {
        return getPageHost().getContainerMapIfNotExist();
    }

    @Override
    public ViewGroup getCustomContent() {
        return this.viewHolder.getContentRoot();
    }

    @Override
    public ViewGroup getCustomRoot() {
        return this.viewHolder.getCustomRoot();
    }

    @Override
    public ViewGroup getDialogContainer() {
        return this.viewHolder.getPageRoot();
    }

    @Override
    public Player getFloatViewProvider() {
        if (floatViewProvider == null) {
            floatViewProvider = new FloatWindowCore.StaticFloatViewProvider(viewHolder.getContentRoot());
        }
        return floatViewProvider;
    }

    @Override
    public StackTransition getFloatWindowFlag() {
        return StackTransition.Companion.getDefault();
    }

    @Override
    public AppCompatActivity getPageActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The label passed to SafeRunner is the runtime subclass name plus "_onCreateView", e.g.
        // "MyPage_onCreateView".
        return (View) SafeRunner.invokeSafely(this.getClass().getSimpleName() + "_onCreateView", () -> {
            return buildView(inflater, container, savedInstanceState);
        });
    }
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * attachToView must run first so the roots exist; the subclass view goes into the content
     * root, the attach listener watches the custom root, DID_LOAD fires once content is in place,
     * and the custom root, not the subclass view, becomes the fragment's view.
     */
    private ViewGroup buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewHolder.attachToView(this, inflater, container);

        View view = createContentView(inflater, container, savedInstanceState);
        viewHolder.getContentRoot().addView(view);
        viewHolder.getCustomRoot().addOnAttachStateChangeListener(new AttachListener(this));
        dispatchEvent(HostEventType.DID_LOAD);

        return viewHolder.getCustomRoot();
    }
    public void onPageContextReady(PageContext pageContext) {
    }

    @Override
    public void configPluginHook(PluginManager pluginManager) {
    }

    @Override
    public void dismissAllFloatWindow(boolean z) {
    }

    @Override
    public void onDestroy() {
        // DESTROY is dispatched after super.onDestroy; an exception from the widget page listener
        // is swallowed so destruction still completes.
        super.onDestroy();
        dispatchEvent(HostEventType.DESTROY);
        try {
            ((IWidgetService) ServiceLocator.getService(IWidgetService.class)).invokePageListener(getPageScheme(), PageScene.ExitScene.Fragment, this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFloat() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPageDisappear();
        } else {
            onPageAppear();
        }
    }

    @Override
    public void onMenuIconClick() {
        getPageHost().onMenuIconClick();
    }

    @Override
    public boolean onNaviBarLeftIconClick() {
        return getPageHost().onNaviBarLeftIconClick();
    }

    @Override
    public boolean onNaviBarLeftXIconClick() {
        // The X icon goes to the host's X icon handler.
        return getPageHost().onNaviBarLeftXIconClick();
    }

    private void prepareShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false until the view has a window, so on first display onPageAppear may
        // come from AttachListener instead; both paths can fire for one showing.
        if (this.isVisible()) {
            onPageAppear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.isVisible()) {
            onPageDisappear();
        }
    }

    public Boolean dispatchEvent(PageTextProvider event) {
        return this.dispatchPluginEvent(event, this.getPageScheme(), null);
    }

    protected Boolean dispatchEventWithData(PageTextProvider event, Object data) {
        return this.dispatchPluginEvent(event, this.getPageScheme(), data);
    }


    protected Boolean dispatchEventTo(PageTextProvider event, String to) {
        return this.dispatchPluginEvent(event, to, null);
    }

    /**
     * The event carries getContainerType (NATIVE unless overridden), the target, this fragment's
     * Context and the data, and the plugin manager's Boolean result is returned as is.
     */
    protected Boolean dispatchPluginEvent(PageTextProvider event, String to, Object data) {
        if (getPageActivity() instanceof WidgetHost) {
            // 返回值未使用
            ((WidgetHost) getPageActivity()).getCurrentPageContext();
        }
        PluginEvent pluginEvent = PluginEvent.create(event, this.getContainerType(), to, getContext(), data);
        return ((IContainerService) ServiceLocator.getService(IContainerService.class)).getPluginManager().dispatch(pluginEvent, this);
    }

    protected void onPageDisappear() {
        // Data is true when the foreground state has not changed since the last snapshot; e.g.
        // snapshot true and the app now in background gives false, and the snapshot becomes false.
        dispatchEventWithData(HostEventType.DID_DISAPPEAR, lastState == ActivityTracker2.getInstance().isForeground());
        lastState = ActivityTracker2.getInstance().isForeground();
    }

    protected void onPageAppear() {
        // applyPageContext runs before DID_APPEAR is dispatched and before the widget page
        // listener is told.
        prepareShow();
        applyPageContext();
        String pageScheme = getPageScheme();
        dispatchEventWithData(HostEventType.DID_APPEAR, lastState == ActivityTracker2.getInstance().isForeground());
        lastState = ActivityTracker2.getInstance().isForeground();
        try {
            Logger3.log("[onShow] " + this + " : " + pageScheme);
            ((IWidgetService) ServiceLocator.getService(IWidgetService.class)).invokePageListener(pageScheme, PageScene.ShowScene.Fragment, this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onToolbarClick() {
    }

    @Override
    public void onUnFloat(boolean b) {
    }

    @Override
    public void setFloatViewProvider(Player player) {
        this.floatViewProvider = player;
    }

    @Override
    public void setFloatWindowFlag(StackTransition flag) {
    }

    public synchronized PageContext getPageContext() {
        // Created once under this method's lock; the first creation calls onPageContextReady and
        // applyPageContext calls it again, so the hook runs twice on the first appear and once per
        // appear after that.
        if (pageContext == null) {
            pageContext = PageStyleHelper.createPageContext(getPageScheme(), getArguments(), this);
            onPageContextReady(pageContext);
        }
        Logger3.log("[onShow] " + this + " PageContext: " + pageContext);
        return pageContext;
    }

    protected String getPageScheme() {
        // An empty or null cache re-reads the arguments on each call; with no arguments the result
        // stays null.
        if (TextUtils.isEmpty(pageScheme)) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                pageScheme = arguments.getString("page_scheme");
            }
        }
        return pageScheme;
    }

    public Widget getWidget2() {
        FragmentActivity fragmentActivity = getActivity();
        Widget widget = null;
        // Null when the fragment is detached or the activity is not a WidgetHost.
        if (fragmentActivity instanceof WidgetHost) {
            widget = ((WidgetHost) fragmentActivity).getWidget();
        }
        return widget;
    }


    protected void applyPageContext() {
        PageContext pageContext = getPageContext();
        this.onPageContextReady(pageContext);
        if (getPageActivity() instanceof WidgetHost) {
            ((WidgetHost) getPageActivity()).bindPageContext(pageContext);
        }
    }
    /**
     * Holds the fragment so that attaching the custom root to a window can fire onPageAppear.
     */
    private static class AttachListener implements View.OnAttachStateChangeListener {

        BasePageFragment fragment;

        private AttachListener(BasePageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            if (fragment.isVisible()) {
                fragment.onPageAppear();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Removing itself on the first detach means a later re-attach of the same root no
            // longer triggers onPageAppear; each buildView call registers a fresh listener.
            fragment.viewHolder.getCustomRoot().removeOnAttachStateChangeListener(this);
        }
    }

}
