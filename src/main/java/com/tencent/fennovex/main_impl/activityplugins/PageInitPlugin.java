/*
 * Builds and maintains a bottom tab bar and its group of tab pages from a tab bar meta fetched
 * from the widget service, and shows a login or push-permission guide dialog over the first tab.
 * refreshMeta puts the meta into metaLiveData. tabbarObserver then builds one URL per item,
 * creates or reloads the PageGroup, inflates the Tabbar view and selects a tab through
 * applySelectedTab. Login-state changes and a "tabBarStrategy" config change force a full rebuild,
 * while onResume only reselects when the serialized meta is unchanged. EventBus events switch tab
 * groups and set red badges, and the callbacks share pageGroup, tabbar, pendingScheme,
 * pendingEvent and dialog.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import account.LoginState;

import app.common2.AppContext;

import badge.RedBadgeEvent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.cybelio.kmm.business.helper.KAppUtils;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.baseservice_impl.interfaces.IThreadService;
import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.message.IMessageService;
import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.srouter_impl.ISrouterService;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.url_impl.IUrlService;
import com.tencent.fennovex.widget_impl.IWidgetService;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetConfig;
import com.tencent.fennovex.widget_impl.base.page.widget.tabbar.TabItemView;
import com.tencent.fennovex.widget_impl.base.page.widget.tabbar.Tabbar;
import com.tencent.fennovex.widget_impl.base.page.widget.tabbar.TabbarMeta;
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom.QuaviNexWrapperListener;

import container.TabbarHost;

import cookie.CookieHelper;

import dialog.DialogView;

import event.ConfigChangeEvent;
import event.TabGroupEvent;

import guide.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import json.MetaSerializer;

import launch.LaunchParams;

import log.Logger2;

import login.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import page.PageFragment;
import page.PageHost;

import pagegroup.Page;
import pagegroup.PageGroup;

import permission.NotificationPermissionChecker;

import plugin.BasePlugin;

import popup.PopupView;

import report.ReportLogger;

import res.ResIds;

import strategy.PushTipsStrategy;

import tabevent.LazyTabRequest;
import tabevent.TabLoadCompleted;
import tabevent.TabLoadRequest;
import tabevent.TabReloadEvent;

import url.UrlModifier;

import urldefaults.UrlModifierDefaults;

import util.TabItemExtras;
import util.UrlEncoder;
import util.ViewRecycler;

/**
 * Call order matters. The constructor registers the observers. onCreate runs the first forced
 * refresh. onStart and onResume register for EventBus, and onDestroy removes the forever-observer
 * and unregisters.
 */
public class PageInitPlugin extends BasePlugin {
    /**
     * Set only in refreshMeta and observed forever by tabbarObserver. The tab bar and page
     * callbacks read getValue() and assume the first refresh has already stored a non-null meta.
     */
    private final MutableLiveData<TabbarMeta> metaLiveData = new MutableLiveData<>();
    private final FragmentActivity activity;
    private final PageHost container;
    private final ISchedulerService.AuthorInterceptor scheduler;
    private final Observer<? super TabbarMeta> tabbarObserver;
    /**
     * Inflated once from a ViewStub and kept when the tab bar is cleared, so each new Tabbar is
     * added to the same container.
     */
    private View tabbarContainer;
    private Tabbar tabbar;
    /**
     * Null until the observer first handles a non-empty meta, and set back to null by clearTabbar
     * before every full rebuild.
     */
    public PageGroup pageGroup;
    /**
     * Null until applySelectedTab first runs. After that it only marks that the meta default has
     * already been used.
     */
    private Integer defaultIndex;
    /**
     * Scheme of a tab whose selection is waiting on the author check. Both callbacks clear it, and
     * applySelectedTab uses it as the second-priority target.
     */
    private String pendingScheme;
    /**
     * A TabGroupEvent that arrived while no page group or meta existed. refreshMeta replays it
     * after the next full rebuild.
     */
    private TabGroupEvent pendingEvent;
    /**
     * The one guide dialog currently shown, tagged "login" or "push_tips". Any previous dialog is
     * dismissed before a new one replaces it.
     */
    private DialogView dialog;
    /**
     * Map supplied through setExtras. The observer stores the new PageGroup under "getPageGroup"
     * without a null check, so setExtras must run before the first non-empty meta arrives.
     */
    private HashMap<String, Object> extras;
    private LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/index/index");

    PushTipsStrategy pushTipsStrategy = new PushTipsStrategy();
    // 策略控制逻辑
    boolean pushTipsValid = pushTipsStrategy.isWithinLimit(1, 30)&& pushTipsStrategy.isWithinLimit(3, 180);
    /**
     * Guards markPushTipsShown so the strategy gets at most one record per plugin instance.
     */
    boolean strategyRecorded = false;

    /**
     * 推送策略是否允许展示推送弹窗
     */
    private boolean isPushTipsValid() {
        // Logs the cached flag beside fresh evaluations of both limits, so the log shows whether
        // the stored value differs from the current strategy state.
        ReportLogger.log(KModule.business, "pushtips", hashCode() + "pushTipsValid:" + pushTipsValid + ", strategy_1TimesIn7Days:" + pushTipsStrategy.isWithinLimit(1, 30) + ", strategy_3TimesIn180Days:" + pushTipsStrategy.isWithinLimit(3, 180));
        return pushTipsValid;
    }

    /**
     * Records the current time into the strategy only on the first call. The flag is set
     * afterwards, so every later call does nothing.
     */
    private void markPushTipsShown() {
        if (!strategyRecorded) {
            pushTipsStrategy.record(System.currentTimeMillis());
        }
        strategyRecorded = true;
    }

    /**
     * observeForever is not tied to a lifecycle, which is why onDestroy has to remove
     * tabbarObserver explicitly.
     */
    public PageInitPlugin(FragmentActivity activity, PageHost container, ISchedulerService.AuthorInterceptor scheduler) {
        super(container);
        this.activity = activity;
        this.container = container;
        this.scheduler = scheduler;
        KAppUtils.observeLoginState(this, this::onAppEvent);
        // On destroy the login-state observer is removed. On resume a shown push dialog is
        // dismissed when the checker reports state 1, the same state for which showGuideDialog
        // skips the push dialog.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            switch (event) {

                case ON_DESTROY:
                    KAppUtils.removeLoginStateObserver(this);
                    break;
                case ON_RESUME:
                    if (dialog != null && dialog.getTag().equals("push_tips")) {
                        NotificationPermissionChecker checker = new NotificationPermissionChecker();
                        int state = checker.check(AppContext.getContext(), "notification");
                        if (state == 1) {
                            dialog.dismiss();
                        }
                    }
                    break;
            }
        });
        // Turns each meta item into a (scheme, URL) pair in item order, so page index i matches
        // tab index i.
        this.tabbarObserver = new Observer<TabbarMeta>() {
            @Override
            public void onChanged(TabbarMeta tabbarMeta) {
                Logger2.debug("page init change");
                // A null or empty meta is ignored, which leaves any existing pages and tab bar
                // untouched.
                if (tabbarMeta == null || tabbarMeta.items.length == 0) return;
                ArrayList<Pair<String, String>> pages = new ArrayList<>();
                for (int i = 0; i < tabbarMeta.items.length; i++) {
                    String scheme = tabbarMeta.items[i].scheme();
                    // Each URL starts from domainUrl(scheme) and the default modifiers. Launch
                    // source, stat data, each attribution query parameter and isFromTab=1 are then
                    // added in that order.
                    String url = ServiceLocator.get(IUrlService.class).domainUrl(scheme);
                    UrlModifier modifier = ServiceLocator.get(IUrlService.class).createUrlModifier(url);
                    modifier.applyDefaults(UrlModifierDefaults.DEFAULT);
                    if (LaunchParams.getFrom() != null) {
                        modifier.setParam("lctfrom", LaunchParams.getFrom(), true, false);
                    }
                    if (LaunchParams.getStatData() != null) {
                        modifier.setParam("stat_data", LaunchParams.getStatData(), true, false);
                    }
                    String query = ServiceLocator.get(IOperatingService.class).attribution().getQueryString();
                    if (query != null) {
                        // Prefixing "?" lets Uri split a bare query string. For example "a=1&b=2"
                        // becomes the separate parameters a and b, each set on the tab URL.
                        Uri u = Uri.parse("?" + query);
                        for (String n : u.getQueryParameterNames()) {
                            modifier.setParam(n, u.getQueryParameter(n), true, false);
                        }
                    }
                    modifier.setParam("isFromTab", "1", true, false);

                    // The check runs for every item and gives the same answer each time. If any
                    // item's groupId equals the message group id, every tab URL gets
                    // isShowMessageTab=true.
                    boolean isShowMessageTab = false;
                    for (int j = 0; j < tabbarMeta.items.length; j++) {
                        if (TextUtils.equals(tabbarMeta.items[j].groupId, IMessageService.Companion.getGroupId())) {
                            isShowMessageTab = true;
                            break;
                        }
                    }
                    if (isShowMessageTab) {
                        modifier.setParam("isShowMessageTab", "true", true, false);
                    }

                    url = modifier.toString();
                    pages.add(new Pair<>(scheme, url));
                }
                // When no group exists, a new PageGroup is created from the pairs. Otherwise the
                // existing group reloads the pairs in place and a TabLoadRequest is posted 2
                // seconds later.
                if (pageGroup == null) {
                    pageGroup = ServiceLocator.get(ISchedulerService.class)
                            .navigateTo(pages, activity, false, null);
                    extras.put("getPageGroup", pageGroup);
                    // Each page selection highlights the matching tab, if a tab bar exists, and
                    // re-evaluates the guide dialog for the new tab.
                    pageGroup.setSelectListener((index, selected) -> {
                        if (tabbar != null) {
                            tabbar.selectItem(index, selected);
                        }
                        showGuideDialog();
                        // Only when logged in or a login is pending: an empty cookie in either
                        // store, or a mismatch between them, is reported. Only whether each value
                        // is empty is reported, not the values themselves.
                        if (LoginManager.isLoggedIn() || LoginManager.isLoginPending()) {
                            String cookie1 = CookieHelper.getCookie("www.finance-portal.example");
                            String cookie2 = CookieHelper.getCookieOther("www.finance-portal.example");
                            if (TextUtils.isEmpty(cookie1) || TextUtils.isEmpty(cookie2) || !TextUtils.equals(cookie1, cookie2)) {
                                ReportLogger.report(KModule.webview, "cookies", "empty1=" + TextUtils.isEmpty(cookie1) + " | empty2=" + TextUtils.isEmpty(cookie2));
                            }
                        }
                    });
                } else {
                    pageGroup.reload(pages);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postEvent(new TabLoadRequest(), false);
                        }
                    }, 2000);
                }
                // createTabbar does nothing when a tab bar already exists. After clearTabbar it
                // inflates a fresh one.
                createTabbar();
                if (container.getWidget() != null && tabbar != null) {
                    tabbar.setItems(tabbarMeta, IMessageService.Companion.getGroupId());
                }
                // Clearing the selection to -1 makes applySelectedTab see no current scheme, so it
                // always performs a selection unless its target scheme is empty.
                tabbar.selectItem(-1, false);
                applySelectedTab();

                showGuideDialog();
                // The same message-tab check decides whether the message service is started or
                // stopped for this meta.
                boolean isShowMessageTab = false;
                for (int j = 0; j < tabbarMeta.items.length; j++) {
                    if (TextUtils.equals(tabbarMeta.items[j].groupId, IMessageService.Companion.getGroupId())) {
                        isShowMessageTab = true;
                        break;
                    }
                }
                if (isShowMessageTab) {
                    ServiceLocator.get(IMessageService.class).start();
                } else {
                    ServiceLocator.get(IMessageService.class).stop();
                }
            }
        };
        metaLiveData.observeForever(tabbarObserver);
    }

    /**
     * Compares the JSON serializations of the two metas. An empty serialization, or any exception
     * while serializing, counts as changed, which sends refreshMeta down the full-rebuild path.
     */
    private boolean isMetaUnchanged(TabbarMeta newMeta, TabbarMeta lastMeta) {
        try {
            MetaSerializer serializer = new MetaSerializer();
            String newMetaJson = serializer.serialize(newMeta);
            String lastMetaJson = serializer.serialize(lastMeta);

            return !TextUtils.isEmpty(newMetaJson) && TextUtils.equals(newMetaJson, lastMetaJson);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Posts TabReloadEvent before the forced refresh rebuilds the tab bar and pages.
     */
    private void reloadTabbar() {
        EventBus.getDefault().post(new TabReloadEvent());
        refreshMeta(true);
    }

    /**
     * Posts to the main looper because reloadTabbar ends in LiveData.setValue, which must run on
     * the main thread.
     */
    private Boolean onAppEvent(LoginState state) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> reloadTabbar());
        return false;
    }

    /**
     * Target priority is the intent extra "itemScheme" first, then pendingScheme, then the meta's
     * default item. A selection happens only when the target differs from the currently selected
     * tab's scheme.
     */
    private void applySelectedTab() {
        if (pageGroup == null) return;

        final TabbarMeta meta = metaLiveData.getValue();
        if (meta == null) return;

        // The extra is consumed here, so a deep-linked tab is applied once and not again on later
        // refreshes.
        final String itemScheme = getIntentExtra("itemScheme");
        // On the first call index becomes meta.defaultIndex (for example 2) and that value is
        // cached. Every later call uses index 0. The index used must be a valid position in
        // meta.items.
        int index = defaultIndex == null ? (defaultIndex = meta.defaultIndex) : 0;
        String schemeToSelect = meta.items[index].scheme();
        final String selectedScheme = pendingScheme;
        // Null when no tab is selected (index -1) or when the selected index is outside the
        // current items.
        String currentScheme = tabbar != null && tabbar.getSelectedIndex() >= 0
                && tabbar.getSelectedIndex() < meta.items.length
                ? meta.items[tabbar.getSelectedIndex()].scheme() : null;
        String currentSchemeToSelect = itemScheme;
        if (TextUtils.isEmpty(currentSchemeToSelect)) {
            if (!TextUtils.isEmpty(selectedScheme)) {
                currentSchemeToSelect = selectedScheme;
            } else {
                currentSchemeToSelect = schemeToSelect;
            }
        }

        if (!TextUtils.equals(currentScheme, currentSchemeToSelect)) {
            if (!TextUtils.isEmpty(currentSchemeToSelect)) {
                final String scheme = currentSchemeToSelect;
                // The author check decides the outcome. onContinue selects the requested scheme,
                // and onInterrupt falls back to the default item's scheme.
                scheduler.webPageLoadAuthor(currentSchemeToSelect, "", new InterceptorCallback() {
                    // Selects each tab bar item whose scheme equals the given value, in index
                    // order.
                    private void selectTabForScheme(String schemeValue) {
                        if (metaLiveData.getValue() == null || metaLiveData.getValue().items == null) {
                            return;
                        }
                        for (int i = 0; i < metaLiveData.getValue().items.length; i++) {
                            String itemScheme = metaLiveData.getValue().items[i].scheme();
                            if (TextUtils.equals(itemScheme, schemeValue)) {
                                tabbar.selectItem(i, true);
                            }
                        }
                    }

                    @Override
                    public void onContinue(Postcard postcard) {
                        // Switches the page first. The tab bar is then cleared and the matching
                        // item highlighted.
                        if (pageGroup != null) {
                            pageGroup.selectPage(scheme, true);
                        }
                        if (tabbar != null) {
                            tabbar.selectItem(-1, false);
                            selectTabForScheme(scheme);
                        }
                    }

                    @Override
                    public void onInterrupt(Throwable throwable) {
                        // Falls back to schemeToSelect, the default item, without first clearing
                        // the current tab bar selection.
                        if (pageGroup != null) {
                            pageGroup.selectPage(schemeToSelect, true);
                        }
                        if (tabbar != null) {
                            selectTabForScheme(schemeToSelect);
                        }
                    }
                });
            }
        }
    }

    /**
     * A non-forced refresh with an identical meta only reselects a tab. Anything else tears down
     * the tab bar and page group and stores the new meta, so the observer rebuilds both.
     */
    private void refreshMeta(boolean forceRefresh) {
        Logger2.info("PageInitPlugin refreshMeta, forceRefresh=" + forceRefresh);
        TabbarMeta meta = ServiceLocator.get(IWidgetService.class).tabbar().getMeta();
        Logger2.trace(host.getPageActivity().hashCode() + " " + hashCode() + " setValue");
        if (!forceRefresh && isMetaUnchanged(meta, metaLiveData.getValue())) {
            applySelectedTab();
        } else {
            // Clearing before setValue makes pageGroup null, so the observer takes its create
            // branch. A null meta leaves no tab bar or pages at all.
            clearTabbar();
            metaLiveData.setValue(meta);
            // Replays a group switch that arrived before the new meta. onEvent may store the event
            // into pendingEvent again, so the field must be cleared after the call, not before it.
            TabGroupEvent event = pendingEvent;
            if (event != null) {
                onEvent(event);
                pendingEvent = null;
            }
        }
    }

    /**
     * Only the Tabbar view is detached. tabbarContainer stays inflated for the next createTabbar.
     */
    private void clearTabbar() {
        if (tabbar != null) {
            ViewRecycler.removeFromParent(tabbar);
            tabbar = null;
        }
        pageGroup = null;
    }

    private void createTabbar() {
        if (tabbar != null) return;
        tabbar = (Tabbar) LayoutInflater.from(activity).inflate(ResIds.tabbarLayout, null);
        tabbar.setListener(new Tabbar.TabbarListener() {
            @Override
            public boolean onTabWillSelect(int previousIndex, int index, TabbarMeta.Item item) {
                boolean hasNewPage = false;
                if (!(metaLiveData.getValue().items == null || metaLiveData.getValue().items.length == 0)) {
                    if (TextUtils.isEmpty(item.action)) {
                        // Stored before the check so applySelectedTab can use it while the check
                        // is pending. Both callbacks clear it.
                        pendingScheme = metaLiveData.getValue().items[index].scheme();
                        hasNewPage = scheduler.webPageLoadAuthor(pendingScheme, "", new InterceptorCallback() {
                            @Override
                            public void onContinue(Postcard postcard) {
                                // The meta may have been replaced while the check was pending, so
                                // the index is checked against the current items first.
                                if (metaLiveData.getValue().items == null || index >= metaLiveData.getValue().items.length) {
                                    return;
                                }
                                String targetScheme = metaLiveData.getValue().items[index].scheme();
                                pageGroup.selectPage(targetScheme, true);
                                tabbar.selectItem(index, true);
                                pendingScheme = null;
                            }

                            @Override
                            public void onInterrupt(Throwable throwable) {
                                pendingScheme = null;
                                // A refused switch restores the highlight of the previously
                                // selected tab.
                                tabbar.selectItem(previousIndex, false);
                            }
                        });
                    } else {
                        ServiceLocator.get(ISrouterService.class).parse(item.action).run();
                    }
                }

                return hasNewPage;
            }

            @Override
            public boolean onTabPressCheck(int curTabIndex, int index, int previousIndex, TabbarMeta.Item item) {
                // Every press is allowed through.
                return true;
            }

            @Override
            public void onTabPressed(int curTabIndex, int index, TabbarMeta.Item item) {
                // Pressing the tab that is already current sends "onDoubleClickTab" with an empty
                // JSON object to that page's PageFragment.
                if (pageGroup == null || metaLiveData.getValue().items == null || metaLiveData.getValue().items.length == 0)
                    return;
                if (curTabIndex == index) {
                    Page[] pages = pageGroup.getPages();
                    if (index >= 0 && index < pages.length) {
                        Page page = pages[index];
                        if (page.getFragment() instanceof PageFragment) {
                            ((PageFragment) page.getFragment()).invokeBridgeCall("onDoubleClickTab", new JSONObject());
                        }
                    }
                }
            }
        });
        // Finds the child of the custom root whose id is the host's tab bar container id. If no
        // child matches, child index 2 is used, and that child must be a ViewStub when the
        // container is not yet inflated.
        if (activity instanceof TabbarHost) {
            int containerViewId = ((TabbarHost) activity).getTabbarContainerId();
            ViewGroup root = host.getCustomRoot();
            int count = root.getChildCount();
            int cid = 2;
            for (int i = 0; i < count; i++) {
                View child = root.getChildAt(i);
                if (child.getId() == containerViewId) {
                    cid = i;
                    break;
                }
            }
            if (tabbarContainer == null) {
                tabbarContainer = ((ViewStub) root.getChildAt(cid)).inflate();
            }
            if (tabbarContainer instanceof ViewGroup) {
                ((ViewGroup) tabbarContainer).addView(tabbar);
            }
            int fragmentContainerId = ((TabbarHost) activity).getContainerViewId();
            ViewGroup vg = activity.findViewById(fragmentContainerId);
            // With RelativeLayout params the fragment container is placed above the tab bar
            // container. setLayoutParams reapplies the changed params.
            if (vg.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) vg.getLayoutParams())
                        .addRule(RelativeLayout.ABOVE, tabbarContainer.getId());
                vg.setLayoutParams(vg.getLayoutParams());
            }
        }
    }

    /**
     * A one-shot read. The string extra is removed after reading, and the method returns null when
     * the activity, the intent or the key is missing.
     */
    private String getIntentExtra(String key) {
        if (activity == null) return null;
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(key)) return null;
        String value = intent.getStringExtra(key);
        intent.removeExtra(key);
        return value;
    }

    public String getCurrentPageId() {
        // Returns an empty string, not null, when no page group exists.
        return pageGroup != null ? pageGroup.getCurrentPageId() : "";
    }

    @Override
    public void configWidgetHook(WidgetConfig config) {

    }

    /**
     * Sends the call to each page whose fragment is a PageFragment and skips the others. Nothing
     * happens without a page group.
     */
    public void dispatchBridgeCall(String method, JSONObject params) {
        if (pageGroup != null) {
            Page[] pages = pageGroup.getPages();
            for (int i = 0; i < pages.length; i++) {
                Page page = pages[i];
                if (page.getFragment() instanceof PageFragment) {
                    ((PageFragment) page.getFragment()).invokeBridgeCall(method, params);
                }
            }
        }
    }

    public void preloadPages() {
        if (pageGroup != null) {
            Logger2.trace("preload start");
            pageGroup.preload();
            Logger2.trace("preload end");
        }
    }

    /**
     * Acts only when a tab bar exists and the first tab is selected. The login dialog, shown when
     * the user is neither logged in nor a member, takes precedence over the push dialog. In every
     * other case an existing dialog is dismissed.
     */
    public void showGuideDialog() {
        LoginState state = LoginManager.getState();
        boolean loginCondition = !(state.isLoggedIn() || state.isMember());
        boolean pushCondition = state.needsPushTips();
        if (tabbar == null) return;
        if ((loginCondition || pushCondition) && tabbar.getSelectedIndex() == 0) {
            // The dialog is attached to the first page fragment's root container. It stays null
            // when there is no group, no pages or no PageFragment, and null is still passed to the
            // factory.
            ViewGroup grootContainer = null;
            PageFragment pf = null;
            if (pageGroup != null) {
                Page[] pages = pageGroup.getPages();
                if (pages.length > 0) {
                    Page p = pages[0];
                    if (p.getFragment() instanceof PageFragment) {
                        pf = (PageFragment) p.getFragment();
                        grootContainer = pf.getRootContainer();
                        Logger2.info("PageInitPlugin find rootContainer in fragment " + pf);
                    }
                } else {
                    Logger2.info("PageInitPlugin cannot find rootContainer because page length is 0");
                }
            } else {
                Logger2.info("PageInitPlugin cannot find rootContainer because page is null");
            }
            if (loginCondition) {
                LctMTAReporter reporter2 = new LctMTAReporter("/app/lct/pages/index/index");
                // Each call replaces the previous dialog, so at most one guide dialog is shown at
                // a time.
                if (dialog != null) {
                    dialog.dismiss();
                    Logger2.info("PageInitPlugin login dialog cancel last one");
                }
                dialog = DialogFactory.INSTANCE.create(activity, "登录开启全新理财生活", "登录", 0, new PopupView.DialogListener() {
                    @Override
                    public void onAction(@NonNull String action, Object arg) {
                        switch (action) {
                            case "confirm":
                                // Confirming starts a login with the guide-button source and
                                // reports the click. The expose event is reported once the dialog
                                // is shown.
                                ServiceLocator.get(ILoginService.class).login(null, "v1=login_guide_btn", null);
                                reporter2.click("app_native.app_index.login_guide_btn");
                                break;
                        }
                    }
                }, grootContainer);
                if (dialog != null) dialog.setTag("login");
                Logger2.info("PageInitPlugin login dialog show");
                reporter2.expose("app_native.app_index.login_guide_btn");
            } else if (pushCondition) {
                NotificationPermissionChecker checker = new NotificationPermissionChecker();
                int state2 = checker.check(AppContext.getContext(), "notification");
                ReportLogger.log(KModule.business, "pushtips", hashCode() + "push state:" + state2);
                // No push dialog is shown while the checker reports state 1.
                if (state2 == 1) return;
                if (isPushTipsValid()) {
                    ReportLogger.log(KModule.business, "pushtips", hashCode() + "need show");
                    LctMTAReporter reporter2 = new LctMTAReporter("/app/lct/pages/index/index");
                    if (dialog != null) {
                        dialog.dismiss();
                        Logger2.info("PageInitPlugin push dialog cancel last one");
                    }
                    dialog = DialogFactory.INSTANCE.create(activity, "开启通知权限，实时接收交易、福利提醒等消息", "前往开启", 1, new PopupView.DialogListener() {
                        @Override
                        public void onAction(@NonNull String action, Object arg) {
                            switch (action) {
                                case "confirm":
                                    // Confirm opens the system page through the scheduler. Cancel
                                    // sets pushTipsValid to false, so this instance shows no
                                    // further push dialogs.
                                    ServiceLocator.get(ISchedulerService.class).navigateTo("lct://action/gotoOSSystemPage");
                                    reporter2.click("app_native.message_popup.apppush_jump_btn");
                                break;
                                case "cancel":
                                    reporter2.click("app_native.message_popup.apppush_finish");
                                    pushTipsValid = false;
                                    break;
                            }
                        }
                    }, grootContainer);
                    if (dialog != null) dialog.setTag("push_tips");
                    Logger2.info("PageInitPlugin push dialog show");
                    reporter2.expose("app_native.message_popup.apppush");
                    // 弹窗展示2秒后记录推送策略
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            markPushTipsShown();
                            ReportLogger.log(KModule.business, "pushtips", hashCode() + "invoke after 2s");
                            Logger2.info("PageInitPlugin strategy invoked");
                        }
                    }, 2000);
                } else {
                    ReportLogger.log(KModule.business, "pushtips", hashCode() + "no need show");
                }
            }
        } else if (dialog != null) {
            // The field keeps the dismissed dialog, so a later ON_RESUME may still call dismiss on
            // it when its tag is "push_tips".
            dialog.dismiss();
        }
    }


    @Override
    public void onCreate(Object args) {
        super.onCreate(args);
        // initData runs before the first forced refresh. Both events are posted with the same
        // 2-second delay on the main looper, so TabLoadRequest runs before TabLoadCompleted.
        initData(args);
        Logger2.debug("page init start");
        refreshMeta(true);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(new TabLoadRequest(), false);
            }
        }, 2000);
        final Handler handler2 = new Handler(Looper.getMainLooper());
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(new TabLoadCompleted(), false);
            }
        }, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard is needed because onStart and onResume both register, and
        // EventBus rejects a subscriber that is already registered.
        requestLazy(LazyTabRequest.class, true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Non-forced, so resuming with an unchanged meta only reselects a tab and does not rebuild
        // the pages.
        refreshMeta(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the forever-observer stops meta changes from reaching this instance after
        // destruction.
        metaLiveData.removeObserver(tabbarObserver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabGroupEvent event) {
        // Selects the page of the first tab whose groupId matches the event. When no tab matches,
        // the event URL is opened through the scheduler instead.
        boolean has = false;
        if (pageGroup != null && metaLiveData != null && metaLiveData.getValue() != null) {
            final TabbarMeta meta = metaLiveData.getValue();
            for (int i = 0; i < meta.items.length; i++) {
                if (TextUtils.equals(event.getGroupId(), meta.items[i].groupId)) {
                    has = true;
                    pageGroup.selectPage(meta.items[i].scheme(), true);
                    break;
                }
            }
            if (!has) {
                ServiceLocator.get(ISchedulerService.class).navigateTo(event.getUrl());
            }
        } else {
            // An event that arrives before the pages exist is kept, so the next full refresh
            // replays it against the new meta.
            pendingEvent = event;
        }
    }

    /**
     * Matches the fragment by reference against each page. The extras are copied into that tab's
     * item, and the tab view is redrawn on the UI thread.
     */
    public void updateTabExtras(Map<String, ?> extras, Fragment fragment) {
        if (pageGroup != null && pageGroup.getPages() != null) {
            for (int i = 0; i < pageGroup.getPages().length; i++) {
                if (fragment == pageGroup.getPages()[i].getFragment()) {
                    final TabbarMeta.Item item = tabbar.getItem(i);
                    if (item != null) {
                        for (Map.Entry<String, ?> entry : extras.entrySet()) {
                            TabItemExtras.putExtra(item, entry.getKey(), entry.getValue());
                        }
                    }
                    final int position = i;
                    ServiceLocator.get(IThreadService.class).executeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            tabbar.updateItem(position, item, IMessageService.Companion.getGroupId());
                        }
                    });

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedBadgeEvent event) {
        // Finds the first tab whose groupId matches the event. The event is ignored when no tab
        // matches or no page group or meta exists.
        int tab = -1;
        if (pageGroup != null && metaLiveData != null && metaLiveData.getValue() != null) {
            final TabbarMeta meta = metaLiveData.getValue();
            for (int i = 0; i < meta.items.length; i++) {
                if (TextUtils.equals(event.getGroupId(), meta.items[i].groupId)) {
                    tab = i;
                    break;
                }
            }
        }
        if (tab >= 0) {
            TabItemView view = tabbar.getTabItem(tab);
            // The badge count and text go on a new wrapper listener attached to that tab's item
            // view.
            QuaviNexWrapperListener quaviNexWrapperListener = new QuaviNexWrapperListener();
            quaviNexWrapperListener.setCount(event.getBadgeCount());
            quaviNexWrapperListener.setText(event.getBadgeText());
            view.setWrapperListener(quaviNexWrapperListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangeEvent event) {
        // Only the "tabBarStrategy" key forces a rebuild. All other config keys are ignored.
        if (TextUtils.equals(event.getKey(), "tabBarStrategy")) {
            refreshMeta(true);
        }
    }

    /**
     * Keeps the caller's map itself, so the caller can read the PageGroup that the observer stores
     * into it.
     */
    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
