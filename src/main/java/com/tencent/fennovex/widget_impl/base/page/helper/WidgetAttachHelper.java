/*
 * Builds a page's chrome around its content view inside a RelativeLayout container. It inflates
 * the toolbar from a stub, can wrap the content in a pull-to-refresh layout, and keeps both in
 * step with the page model's LiveData. setContainers must be called and pageModel assigned before
 * attach. attach then binds the nav-state observers, creates the style controller and starts
 * observing the page style, all tied to the host's lifecycle owner. The toolbar and refresh layout
 * are kept in views and reused across calls, and the index at which each is added to the container
 * comes from flagProviders.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.widget_impl.base.page.widget.ExtToolbar;
import com.tencent.fennovex.widget_impl.base.page.widget.refresh.ExtSmartRefreshLayout;

import app.widget.page.WidgetPage;

import res.IdRes;

import java.util.HashMap;
import java.util.List;

import style.StyleController;

public class WidgetAttachHelper {

    public PageModel pageModel;

    /**
     * Shared by all observers; toolbar and refreshLayout stay null until they are first attached.
     */
    public ViewHolder views = new ViewHolder();

    private WidgetPage pageHost;

    /**
     * Read at each addView call, so the index follows the nav state at that moment.
     */
    public HashMap<Class, FlagProvider> flagProviders = new FlagProviderMap(this);

    private ViewGroup container;

    private ViewGroup contentView;

    /**
     * Static package-level accessor that lets the click listeners and the bridge callback reach
     * the private page host.
     */
    static WidgetPage getPageHost(WidgetAttachHelper helper) {
        return helper.pageHost;
    }

    private void initViews() {

    }

    /**
     * attachToolbar runs once directly so that a visible toolbar exists before any observer fires;
     * each handler then runs it again and reuses the existing toolbar.
     */
    private void bindObservers() {
        attachToolbar();
        // LiveData delivers its current value once the owner is at least started, so each handler
        // also runs for the initial state.
        pageModel.navState.visible.observe(pageHost.getPageLifeObserver(), (Boolean visible) -> {
            onToolbarVisibleChanged(visible);
        });
        pageModel.navState.menuIconVisible.observe(pageHost.getPageLifeObserver(), (Boolean visible) -> {
            onMenuVisibleChanged(visible);
        });
        pageModel.navState.menuItems.observe(pageHost.getPageLifeObserver(), (List b) -> {
            onActionsChanged(b);
        });
        pageModel.navState.closeIconVisible.observe(pageHost.getPageLifeObserver(), (Boolean visible) -> {
            onBackVisibleChanged(visible);
        });
    }

    private void createStyleController() {
        views.styleController = new StyleController(pageHost, container, pageModel.style);
    }

    /**
     * Returns early while the nav bar is hidden, so no toolbar is inflated until a later call sees
     * it visible.
     */
    private void attachToolbar() {
        if (!pageModel.navState.isNavBarVisible())
            return;
        // Checking views.toolbar first means the stub is inflated at most once; ViewStub.inflate
        // removes the stub from its parent, so a second lookup would find nothing.
        if (views.toolbar == null) {
            int toolBarId = IdRes.toolbarStub;
            views.toolbar = (ExtToolbar) ((ViewStub) container.findViewById(toolBarId)).inflate();
        }
        if (views.toolbar != null) {
            // With style "always" or "auto", the toolbar and the content both align to the top and
            // the toolbar is re-added at its provider's index. Any other style places the content
            // below the toolbar.
            if (TextUtils.equals("always", pageModel.navState.getNavigationBarStyle()) || TextUtils.equals("auto", pageModel.navState.getNavigationBarStyle())) {
                alignToolbarTop(views.toolbar);
                addToolbarToContainer();
            } else
                alignBelowToolbar(views.toolbar);
            views.toolbar.setVisibility(pageModel.navState.isNavBarVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs when pull-down refresh is switched off. It removes the refresh layout and puts the
     * content view back into the container at the refresh layout's index, and does nothing if
     * refresh was never enabled.
     */
    private void placeRefreshLayout() {
        if (views.refreshLayout == null) return;
        container.removeView(views.refreshLayout);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        container.addView(contentView, flagProviders.get(ExtSmartRefreshLayout.class).get());
    }

    private void attachRefreshLayout() {
        //防止重复创建以及重复addView
        if (views.refreshLayout == null) {
            // Only the first call creates the layout, moves the content into it and binds the
            // header text and image to the toolbar title and background image; later calls just
            // re-add the existing layout.
            Context context = container.getContext();
            views.refreshLayout = new ExtSmartRefreshLayout(context);
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            views.refreshLayout.addView(contentView);
            views.refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageModel.toolbarStyle.title.observe(pageHost.getPageLifeObserver(), (text) -> {
                views.refreshLayout.setHeaderText(text);
            });
            pageModel.toolbarStyle.backgroundImage.observe(pageHost.getPageLifeObserver(), (url) -> {
                views.refreshLayout.setHeaderImage(url);
            });
        }
        // Detaching before each addView is required because adding a view that still has a parent
        // throws IllegalStateException.
        if (views.refreshLayout.getParent() != null) {
            ((ViewGroup) views.refreshLayout.getParent()).removeView(views.refreshLayout);
        }
        container.addView(views.refreshLayout, flagProviders.get(ExtSmartRefreshLayout.class).get());
        // The content goes back into the refresh layout because placeRefreshLayout may have moved
        // it into the container.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        views.refreshLayout.addView(contentView);
    }

    /**
     * All four nav handlers call attachToolbar first and skip the toolbar update while no toolbar
     * has been inflated.
     */
    private void onToolbarVisibleChanged(Boolean visible) {
        attachToolbar();
        if (views.toolbar != null) {
            views.toolbar.setLeftIconVisiable(visible);
            views.toolbar.setLeftIconListener(new BackClickListener(this));
        }
    }

    private void onMenuVisibleChanged(Boolean visible) {
        attachToolbar();
        if (views.toolbar != null) {
            // The menu icon gets the nav background color as it is at this moment; nothing in this
            // class observes backgroundColor.
            views.toolbar.setMenuIcon(pageModel.navState.backgroundColor.getValue(), new MenuClickListener(this));
            views.toolbar.setMenuIconVisiable(visible);
        }
    }

    private void onActionsChanged(List list) {
        attachToolbar();
        if (views.toolbar != null) {
            // The list argument goes unused; the current menuItems value is read back from the
            // LiveData instead.
            views.toolbar.setActions(pageModel.navState.menuItems.getValue(), new BridgeCallback(this));
        }
    }


    private void onBackVisibleChanged(Boolean aBoolean) {
        attachToolbar();
        if (views.toolbar != null) {
            views.toolbar.setLeftIconXVisiable(aBoolean);
            views.toolbar.setLeftIconXListener(new FinishClickListener(this));
        }
    }

    /**
     * pageHost is set first because every later step reads its lifecycle owner, and the style
     * controller is created before observeStyle so the first style delivery can reach it.
     */
    public void attach(WidgetPage host) {
        pageHost = host;
        bindObservers();
        initViews();
        createStyleController();
        observeStyle();
    }

    /**
     * Both casts require RelativeLayout params. Removing BELOW undoes an earlier
     * alignBelowToolbar, so the content starts at the top underneath the toolbar.
     */
    public void alignToolbarTop(View toolbar) {
        RelativeLayout.LayoutParams toolbarLayoutParams = (RelativeLayout.LayoutParams) toolbar
                .getLayoutParams();
        toolbarLayoutParams
                .addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        toolbar
                .setLayoutParams(toolbarLayoutParams);

        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentView
                .getLayoutParams();

        contentLayoutParams.removeRule(RelativeLayout.BELOW);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentView
                .setLayoutParams(contentLayoutParams);
        if (views.refreshLayout != null) {

            RelativeLayout.LayoutParams refreshLayoutParams = (RelativeLayout.LayoutParams) views.refreshLayout.getLayoutParams();
            refreshLayoutParams.removeRule(RelativeLayout.BELOW);
            refreshLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            views.refreshLayout
                    .setLayoutParams(refreshLayoutParams);
        }
    }

    /**
     * Uses the toolbar's id for the BELOW rule. The refresh layout, when present, gets the same
     * rule because it wraps the content.
     */
    public void alignBelowToolbar(View toolbar) {
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentView
                .getLayoutParams();
        contentLayoutParams.addRule(RelativeLayout.BELOW, toolbar.getId());

        contentView
                .setLayoutParams(contentLayoutParams);

        if (views.refreshLayout != null) {

            RelativeLayout.LayoutParams refreshRLayoutParams = (RelativeLayout.LayoutParams) views.refreshLayout
                    .getLayoutParams();
            refreshRLayoutParams
                    .addRule(RelativeLayout.BELOW, toolbar.getId());
            views.refreshLayout
                    .setLayoutParams(refreshRLayoutParams);
        }
    }

    /**
     * Detaches the toolbar first, since a view that has a parent cannot be added; the index comes
     * from ToolbarFlagProvider.
     */
    public void addToolbarToContainer() {
        if (views.toolbar.getParent() != null) {
            ((ViewGroup) views.toolbar.getParent()).removeView(views.toolbar);
        }
        container.addView(views.toolbar, flagProviders.get(ExtToolbar.class)
                .get());
    }

    public void setContainers(ViewGroup container, ViewGroup contentView) {
        this.container = container;
        this.contentView = contentView;
    }

    // Gives the child index at which a view is added to the container.
    static interface FlagProvider {
        public int get();
    }

    public void observeStyle() {
        pageModel.style.observe(pageHost.getPageLifeObserver(), new Observer<App.Style>() {
            // Null until the first style arrives, so the first style always applies refresh on or
            // off once. After that, action happens only when the flag flips: for example, true,
            // true, false gives attach, nothing, place.
            Boolean lastRefresh;

            void updateRefresh(App.Style style, boolean enable) {
                if (lastRefresh == null || lastRefresh != enable) {
                    lastRefresh = enable;
                    if (enable) {
                        attachRefreshLayout();
                        // attachToolbar runs after the refresh layout exists so the same top or
                        // below-toolbar rule is applied to the new layout as well.
                        attachToolbar();
                    } else
                        placeRefreshLayout();
                }
                // The style reaches the refresh layout on every delivery, even when the flag has
                // not changed or refresh is now off.
                if (views.refreshLayout != null)
                    views.refreshLayout.applyStyle(style);
            }

            @Override
            public void onChanged(App.Style style) {
                // Acts only while the host is STARTED or RESUMED; in any other state the whole
                // update is skipped.
                if (pageHost.getPageLifeObserver().getLifecycle()
                        .getCurrentState() == Lifecycle.State.STARTED || pageHost.getPageLifeObserver().getLifecycle()
                        .getCurrentState() == Lifecycle.State.RESUMED) {
                    attachToolbar();
                    if (views.toolbar != null) {
                        views.toolbar.setVisibility(pageModel.navState.isNavBarVisible() ? View.VISIBLE : View.GONE);
                        views.toolbar.setStyle(style);
                    }
                    // When the page arguments carry page_preload_flag set to true, only the style
                    // controller is skipped; the toolbar, page model and refresh layout still
                    // receive the style.
                    boolean preloadFlag = false;
                    if (pageHost
                            .getPageArguments() != null && pageHost
                            .getPageArguments().getBoolean("page_preload_flag", false)) {
                        preloadFlag = true;
                    }
                    if (!preloadFlag)
                        if (views.styleController != null)
                            views.styleController.applyStyle(style);
                    pageModel.applyStyle(style);
                    // Refresh handling runs last, after the toolbar has been attached and styled
                    // for this delivery.
                    updateRefresh(style, style.enablePullDownRefresh);
                }
            }
        });
    }

    public static class ViewHolder {
        public ExtSmartRefreshLayout refreshLayout;
        public StyleController styleController;
        public ExtToolbar toolbar;
    }

}
