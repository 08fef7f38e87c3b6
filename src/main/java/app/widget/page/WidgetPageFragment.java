package app.widget.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import app.permission2.PermissionFragment;

import com.tencent.fennovex.widget_impl.IWidgetService;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetAttachHelper;
import com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.FloatWindowCore;

import java.util.concurrent.ConcurrentHashMap;

import pagekit.PageHolder;
import pagekit.PluginAttachHelper;

import floatwindow.FloatViewProvider;
import floatwindow.FloatWindowFlag;

import org.json.JSONObject;

import router.Router;

/**
 * Base fragment that wraps the subclass view in a PageHolder layout and reports show/hide.
 * Container flags live in the host BaseActivity, so all fragments in it share them.
 */
public abstract class WidgetPageFragment extends PermissionFragment implements WidgetPage {

    private final PageHolder pageHolder = new PageHolder();
    private FloatViewProvider floatProvider;

    /**
     * Built from pageHolder.content at the first call and cached. A provider passed to
     * setFloatViewProvider replaces it.
     */
    @Override
    public FloatViewProvider getFloatViewProvider() {
        if(floatProvider == null){
            floatProvider = new FloatWindowCore.FloatViewImpl(pageHolder.content);
        }
        return floatProvider;
    }

    protected abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding comes first because the lines below use pageHolder.content and root.
        pageHolder.bind(this, inflater, container);
        View content = createContentView(inflater, container, savedInstanceState);
        pageHolder.content.addView(content);
        // Reports a show when root reaches the window while the fragment is visible. The listener
        // removes itself on the first detach, so a later reattach is not reported.
        pageHolder.root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (WidgetPageFragment.this.isVisible()) {
                    notifyPageShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                getPageHolder(WidgetPageFragment.this).root.removeOnAttachStateChangeListener(this);
            }
        });
        return pageHolder.root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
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
        // Only a visible fragment reports on resume or stop, so a hidden one emits nothing here.
        if (this.isVisible()) {
            notifyPageShow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.isVisible()) {
            notifyPageHide();
        }
    }

    protected void notifyPageShow() {
        // The config refresh runs before the try, so it happens even if the listener call fails.
        refreshWidgetConfig();
        try {
            // A missing page_scheme gives an empty scheme. Null arguments or a failing service end
            // in the catch, and no listener is called.
            String pageScheme = getArguments().getString("page_scheme", "");
            Router.getService(IWidgetService.class).invokePageListener(pageScheme, IWidgetService.ShowScene.Fragment);
        } catch (Exception e) {

        }
    }

    protected void notifyPageHide() {
    }

    public void setPageVisible(boolean visible) {
    }

    // Re-posts the current value so observers refresh
    private void refreshWidgetConfig() {
        getWidgetConfig().style.setValue(getWidgetConfig().style.getValue());
    }

    static PageHolder getPageHolder(WidgetPageFragment fragment) {
        return fragment.pageHolder;
    }

    @Override
    public void configPluginHook(PluginAttachHelper pluginAttachHelper) {
    }

    @Override
    public void configWidgetHook(PageModel pageModel) {
    }

    @Override
    public Object getContainerFlag(String key) {
        return PageContainerUtils.getContainerFlag(this, key);
    }

    @Override
    public <T> T getContainerFlag(String key, T defaultValue) {
        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it as T.
        return (T) PageContainerUtils.getContainerFlagOrDefault(this, key, defaultValue);
    }

    @Override
    public ConcurrentHashMap<String, Object> getContainerMapIfNotExist() {
        return getBaseActivity().getContainerMapIfNotExist();
    }

    protected BaseActivity getBaseActivity() {
        // Throws ClassCastException when the host is not a BaseActivity, and returns null once the
        // fragment is detached.
        return (BaseActivity) getActivity();
    }

    public ViewGroup getHeaderContent() {
        return pageHolder.header;
    }

    @Override
    public ViewGroup getCustomContent() {
        return pageHolder.content;
    }

    @Override
    public ViewGroup getCustomRoot() {
        return pageHolder.root;
    }

    @Override
    public FloatWindowFlag getFloatWindowFlag() {
        // Always returns the default flag; setFloatWindowFlag does not change it.
        return FloatWindowFlag.Companion.getDefault();
    }

    @Override
    public AppCompatActivity getPageActivity() {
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
    public WidgetAttachHelper.ViewRefs getWidget() {
        return pageHolder.helper.views;
    }

    @Override
    public PageModel getWidgetConfig() {
        return pageHolder.helper.pageModel;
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
    public void setFloatViewProvider(FloatViewProvider provider) {
        floatProvider = provider;
    }

    @Override
    public void setFloatWindowFlag(FloatWindowFlag floatWindowFlag) {
    }

}
