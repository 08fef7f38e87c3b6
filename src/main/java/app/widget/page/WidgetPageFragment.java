/*
 * Base fragment for widget pages that builds the page's view tree and reports visibility to the
 * widget service. onCreateView binds a PageViews holder, places the subclass's content view inside
 * its custom content area and returns the custom root; the header, content, root, widget view and
 * page model accessors all read that same holder afterwards. Show events come from window attach,
 * un-hiding and resume, and each re-posts the page model's style and then calls the widget
 * service's page listener with the page_scheme argument. Container flags, the dialog container and
 * the menu click are delegated to the hosting BaseActivity. Many float-window, toolbar and hook
 * callbacks are empty here.
 */
package app.widget.page;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import app.permission2.PermissionFragment;

import com.tencent.fennovex.base.PageScene;
import com.tencent.fennovex.page.InvokeAction;
import com.tencent.fennovex.widget.IWidgetService;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetAttachHelper;
import com.tencent.fennovex.widget.base.page.helper.floatwindow.FloatWindowCore;

import java.util.concurrent.ConcurrentHashMap;

import pageview.PageViews;
import app.pagehost.PluginManager;
import callback.ResultCallback;

import app.navigation2.Player;
import app.navigation2.StackTransition;

import org.json.JSONObject;

import router2.ServiceLocator;

public abstract class WidgetPageFragment extends PermissionFragment implements WidgetPage {

    /**
     * Created with the fragment but bound only in onCreateView; the accessors below read the bound
     * holder.
     */
    private final PageViews pageHolder = new PageViews();
    /**
     * Built lazily by getFloatViewProvider unless setFloatViewProvider supplies one first.
     */
    private Player floatProvider;

    @Override
    public Player getFloatViewProvider() {
        // The default provider wraps the custom content area as it stands at the first call; after
        // that the same provider is returned.
        if(floatProvider == null){
            floatProvider = new FloatWindowCore.StaticFloatViewProvider(pageHolder.getCustomContent());
        }
        return floatProvider;
    }

    protected abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding has to come first, because getCustomContent and getCustomRoot below read the
        // bound holder.
        pageHolder.bind(this, inflater, container);
        View content = createContentView(inflater, container, savedInstanceState);
        pageHolder.getCustomContent().addView(content);
        // Reports a show when the root enters a window while the fragment is visible, and removes
        // itself on the first detach, so it covers one attach cycle at most.
        pageHolder.getCustomRoot().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (WidgetPageFragment.this.isVisible()) {
                    notifyPageShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Reaches the same root the listener was added to, through the package-level
                // getPageHolder.
                getPageHolder(WidgetPageFragment.this).getCustomRoot().removeOnAttachStateChangeListener(this);
            }
        });
        return pageHolder.getCustomRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // hidden true sends a hide and false sends a show, with no isVisible check here.
        super.onHiddenChanged(hidden);
        if (hidden) {
            notifyPageHide();
        } else {
            notifyPageShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible holds only for an added, non-hidden fragment with a shown view, so hidden
        // fragments in the same activity stay silent on resume.
        if (this.isVisible()) {
            notifyPageShow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same visibility guard as onResume, so only a page the user could see reports a hide on
        // stop.
        if (this.isVisible()) {
            notifyPageHide();
        }
    }

    protected void notifyPageShow() {
        refreshWidgetConfig();
        try {
            // A missing page_scheme key gives an empty scheme; null arguments, a failed service
            // lookup or a listener error are all caught and logged, so a show never throws out of
            // here.
            String pageScheme = getArguments().getString("page_scheme", "");
            ServiceLocator.get(IWidgetService.class).invokePageListener(pageScheme, PageScene.ShowScene.Fragment, this);
        } catch (Exception e) {
            Log.e("WidgetPageFragment", "notifyPageShow failed", e);
        }
    }

    /**
     * Does nothing by default; an override runs on every hide from onHiddenChanged and onStop.
     */
    protected void notifyPageHide() {
    }

    public void setPageVisible(boolean visible) {
    }

    // Re-posts the current value so observers refresh
    private void refreshWidgetConfig() {
        getWidgetConfig().style.setValue(getWidgetConfig().style.getValue());
    }

    /**
     * Package-level access to the holder, used by the attach listener above.
     */
    static PageViews getPageHolder(WidgetPageFragment fragment) {
        return fragment.pageHolder;
    }

    @Override
    public void configPluginHook(PluginManager pluginAttachHelper) {
    }

    @Override
    public void configWidgetHook(PageModel pageModel) {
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
    public ConcurrentHashMap<String, Object> getContainerMapIfNotExist() {
        // Backed by the host activity's map, so flags are shared by every page fragment in the
        // same BaseActivity.
        return getBaseActivity().getContainerMapIfNotExist();
    }

    protected BaseActivity getBaseActivity() {
        // Requires the fragment to be attached to a BaseActivity: another host fails the cast, and
        // a detached fragment gets null here, which the delegating methods then dereference.
        return (BaseActivity) getActivity();
    }

    public ViewGroup getHeaderContent() {
        return pageHolder.getHeader();
    }

    @Override
    public ViewGroup getCustomContent() {
        return pageHolder.getCustomContent();
    }

    @Override
    public ViewGroup getCustomRoot() {
        return pageHolder.getCustomRoot();
    }

    @Override
    public StackTransition getFloatWindowFlag() {
        // Always reports the default transition; setFloatWindowFlag stores nothing.
        return StackTransition.getDefault();
    }

    @Override
    public AppCompatActivity getPageActivity() {
        // Requires an AppCompatActivity host.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public Bundle getPageArguments() {
        return getArguments();
    }

    @Override
    public LifecycleOwner getPageLifeObserver() {
        return this;
    }

    @Override
    public WidgetAttachHelper.ViewHolder getWidget() {
        // Widget views and the page model both come from the holder's widget helper, so they are
        // only available after onCreateView.
        return pageHolder.getWidgetHelper().views;
    }

    @Override
    public PageModel getWidgetConfig() {
        return pageHolder.getWidgetHelper().pageModel;
    }

    @Override
    public void onFloat() {
    }

    @Override
    public void onMenuIconClick() {
        getBaseActivity().onMenuIconClick();
    }

    public JSONObject createPageJson() {
        return PageContainerUtils.createPageJson(this);
    }

    @Override
    public boolean onNaviBarLeftIconClick() {
        return false;
    }

    @Override
    public void onUnFloat(boolean isThirdPageCloseJob) {
    }

    @Override
    public void setFloatViewProvider(Player provider) {
        // A provider set here replaces any lazily built one and is returned by later
        // getFloatViewProvider calls.
        floatProvider = provider;
    }

    @Override
    public void setFloatWindowFlag(StackTransition floatWindowFlag) {
    }

    /**
     * Dialogs of a page fragment go to its host activity's dialog container.
     */
    @Override
    public ViewGroup getDialogContainer() {
        return getBaseActivity().getDialogContainer();
    }

    @Override
    public void dismissAllFloatWindow(boolean immediately) {
    }

    @Override
    public boolean onNaviBarLeftXIconClick() {
        return false;
    }

    @Override
    public void onToolbarClick() {
    }

    /**
     * Page calls go to the bridge as invokeBridgeCall does; the result callback is not used.
     */
    @Override
    public void invokeCall(InvokeAction action, String method, JSONObject args, ResultCallback callback) {
        // The method name fills invokeBridgeCall's jsCallback parameter and args its result; the
        // action is not used either.
        invokeBridgeCall(method, args);
    }

}
