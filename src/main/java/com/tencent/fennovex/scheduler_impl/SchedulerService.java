/*
 * Sends page navigation either through the new route pipeline or through the NavigationRouter
 * interceptor chain, and tracks the page hosts opened in new activities. The single-url navigateTo
 * variants resolve the current FragmentActivity in NavRequest.build and then go through
 * doNavigate; the multi-url and no-check variants create pages directly through IPageService.
 * initialize must run first: it stores the context that initPipeline needs, builds the
 * RouteNavigator and shares it with UrlInterceptor, then registers a lifecycle observer. That
 * observer matches activities to tracked pages by the "page_hash" intent extra, rebinding the host
 * on create and dropping the entry on destroy.
 */
package com.tencent.fennovex.scheduler_impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.foldscreen.FoldScreenManager;
import com.tencent.fennovex.page.IPageService;
import com.tencent.fennovex.srouter_impl.ISrouterService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import app.attrs2.ActivityUtils;

import app.lifecycle.ActivityLifecycleAdapter;
import app.lifecycle2.ActivityTracker2;
import app.lifecycle2.ActivityTrackerFacade;

import app.page2.PageHost;
import app.page2.TabPageHost;

import app.route.RouteNavigator;
import app.route.RouterInitializer;

import navigation.NavigationRouter;

import logging.Logger3;

import page.state.ContainerLinkSource;

import router2.RouterCallback;
import router2.ServiceLocator;

import webpage.UrlPageRequest;

/**
 * 页面调度服务实现。
 *
 */
@Route(path = "/scheduler/service/scheduler")
public class SchedulerService extends BaseService implements ISchedulerService {

    private static final String TAG = "Scheduler.Service";
    /**
     * Holds hosts opened with openNewPage (or transparent in checkAndNavigateTo) and those passed
     * to addPageToStack; an entry leaves only when an activity whose page_hash matches it is
     * destroyed.
     */
    private final ArrayList<PageHost> currentPages = new ArrayList<>(10);
    private Context mContext;
    /**
     * Created lazily by activitymanager() on first call.
     */
    private ActivityTrackerFacade activityManager;
    /** 新管道处理器，管道启用时使用 */
    private RouteNavigator pipelineHandler;

    @Override
    public void redirectTo(String url) {
    }

    @Override
    public void reLaunch(String url) {
    }

    /**
     * Finishes at most the single topmost tracked activity, and does nothing when ActivityUtils
     * reports the current activity is the entry one, so the entry screen is never closed here.
     */
    @Override
    public void navigateBack(int delta) {
        if (ActivityUtils.isCurrentEntryActivity()) {
            return;
        }
        Activity act = ActivityTracker2.getInstance().getTopActivity();
        if (act != null) {
            act.finish();
        }
    }

    @Override
    public PageHost navigateTo(@NonNull final Activity page, final String url) {
        // This overload always opens a new page with the URL check on and no callback.
        NavRequest navRequest = NavRequest.build(page, url, true, false, null);
        if (navRequest == null) {
            Logger3.error(TAG + " navigateTo: no valid activity, url=" + url);
            return null;
        }
        return doNavigate(navRequest);
    }

    @Override
    public PageHost noCheckNavigateTo(@NonNull final Activity page, final String url, boolean openNewPage, RouterCallback callback) {
        // Unlike the other single-url variants, this skips doNavigate, so neither the pipeline nor
        // the NavigationRouter interceptors see the url.
        Activity currentAct = ActivityUtils.getCurrentActivity(page);
        if (currentAct == null) {
            Logger3.error(TAG + " noCheckNavigateTo: no valid activity, url=" + url);
            return null;
        }

        if (!(currentAct instanceof FragmentActivity)) {
            Logger3.error(TAG + " noCheckNavigateTo: resolved activity is not FragmentActivity, url=" + url);
            return null;
        }

        FragmentActivity hostRef = (FragmentActivity) currentAct;
        PageHost pageHost = ServiceLocator.getService(IPageService.class).createPage(hostRef, url, openNewPage, callback);
        // Only new-page hosts are tracked, because only they get their own activity that the
        // lifecycle observer can match by page_hash.
        pageHost.create().go();
        if (openNewPage) {
            currentPages.add(pageHost);
        }
        return pageHost;
    }

    @Override
    public PageHost navigateTo(final @NonNull Activity page, String url, boolean openNewPage, final RouterCallback callback) {
        NavRequest navRequest = NavRequest.build(page, url, openNewPage, false, callback);
        if (navRequest == null) {
            Logger3.error(TAG + " navigateTo: no valid activity, url=" + url);
            return null;
        }
        return doNavigate(navRequest);
    }

    @Override
    public PageHost navigateTo(final @NonNull Activity page, String url, boolean openNewPage, boolean skipUrlCheck, final RouterCallback callback) {
        NavRequest navRequest = NavRequest.build(page, url, openNewPage, skipUrlCheck, callback);
        if (navRequest == null) {
            Logger3.error(TAG + " navigateTo: no valid activity, url=" + url);
            return null;
        }
        return doNavigate(navRequest);
    }

    /**
     * 单个 url 的 navigateTo 变体的统一导航入口。
     * 管道模式下走 RouteNavigator，管道外走 NavigationRouter。
     */
    private PageHost doNavigate(@NonNull final NavRequest req) {
        Logger3.info(TAG + " doNavigate url=" + req.url
                + " openNewPage=" + req.openNewPage
                + " skipUrlCheck=" + req.skipUrlCheck);

        // The pipeline is taken only when the handler exists and reports itself enabled, so a
        // built but disabled pipeline still falls through to NavigationRouter.
        if (pipelineHandler != null && pipelineHandler.isPipelineEnabled()) {
            // 新管道路径
            Logger3.info(TAG + ", Using new pipeline router");
            pipelineHandler.navigateWithParams(
                    req.url,
                    Collections.emptyMap(),
                    req.callback,
                    req.skipUrlCheck,
                    req.activity,
                    req.openNewPage
            );
            return null; // 新管道不返回 PageHost
        }

        // 管道外路径：NavigationRouter 拦截器链
        final PageHost[] result = {null};
        // The one-element array lets the anonymous callback hand its PageHost out; it is read
        // right after navigate returns, so if onContinue runs later the method returns null.
        NavigationRouter.navigate(req.url, "",
                new InterceptorCallback() {
                    @Override
                    public void onContinue(Postcard postcard) {
                        UrlPageRequest request = new UrlPageRequest(req.activity, req.url, req.openNewPage, req.skipUrlCheck, req.callback);
                        String link = null;
                        // A universal link is passed to the parser only when the activity
                        // implements ContainerLinkSource; otherwise it stays null.
                        if (req.activity instanceof ContainerLinkSource) {
                            link = ((ContainerLinkSource) req.activity).getUniversalLink();
                        }
                        Object r = ServiceLocator.getService(ISrouterService.class)
                                .parse(req.url, request, link, null, null).run();
                        // Any parse result that is not a PageHost, including null, yields a null
                        // return.
                        result[0] = (r instanceof PageHost) ? (PageHost) r : null;
                    }

                    @Override
                    public void onInterrupt(Throwable e) {
                        // An interrupted chain leaves result[0] null, so doNavigate returns null.
                        Logger3.error(TAG + " webPageLoadAuthor interrupted: " + e);
                    }
                });
        return result[0];
    }

    /**
     * Navigate request: target activity plus route options, shared by the
     * single-url navigateTo variants.
     */
    private static final class NavRequest {
        final FragmentActivity activity;
        final String url;
        final boolean openNewPage;
        final boolean skipUrlCheck;
        final RouterCallback callback;

        private NavRequest(FragmentActivity activity, String url, boolean openNewPage, boolean skipUrlCheck, RouterCallback callback) {
            this.activity = activity;
            this.url = url;
            this.openNewPage = openNewPage;
            this.skipUrlCheck = skipUrlCheck;
            this.callback = callback;
        }

        /**
         * Resolve current activity and validate it is a FragmentActivity.
         * Returns null if the activity cannot be resolved or is not a FragmentActivity.
         */
        static NavRequest build(@NonNull Activity fromActivity, String url, boolean openNewPage,
                                boolean skipUrlCheck, RouterCallback callback) {
            // A null current activity returns null without logging here, while a
            // non-FragmentActivity is logged; every caller logs the null result too.
            Activity currentAct = ActivityUtils.getCurrentActivity(fromActivity);
            if (currentAct == null) {
                return null;
            }
            if (!(currentAct instanceof FragmentActivity)) {
                Logger3.error(TAG + " NavRequest.build: resolved activity is not FragmentActivity, url=" + url);
                return null;
            }
            return new NavRequest((FragmentActivity) currentAct, url, openNewPage, skipUrlCheck, callback);
        }
    }

    /**
     * Navigate to several urls.
     */
    @Override
    public TabPageHost navigateTo(ArrayList<Pair<String, String>> url, @NonNull Activity page, boolean openNewPage, final RouterCallback callback) {
        Activity currentAct = ActivityUtils.getCurrentActivity(page);
        // instanceof also rejects a null current activity, covering both failure cases with one
        // check.
        if (!(currentAct instanceof FragmentActivity)) {
            Logger3.error(TAG + " navigateTo(urls): no valid FragmentActivity");
            return null;
        }
        FragmentActivity hostRef = (FragmentActivity) currentAct;
        TabPageHost pageHost = ServiceLocator.getService(IPageService.class).createPage(hostRef, url, openNewPage, callback);
        pageHost.create().go();
        if (openNewPage) {
            currentPages.add(pageHost);
        }
        return pageHost;
    }

    @Override
    public void addIdleHandler(MessageQueue.IdleHandler handler) {
        // Looper.myQueue() is the calling thread's queue, so the handler runs when that thread's
        // looper goes idle and the caller must be on a looper thread.
        Looper.myQueue().addIdleHandler(handler);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public ActivityTrackerFacade activitymanager() {
        if (activityManager == null) {
            activityManager = new ActivityTrackerFacade();
        }
        return activityManager;
    }

    @Override
    public PageHost[] getCurrentPages() {
        return null;
    }

    /**
     * Pages added here are tracked like new-page hosts and are removed only by the destroy
     * callback.
     */
    public void addPageToStack(PageHost pageHost) {
        currentPages.add(pageHost);
    }

    @Override
    public PageHost checkAndNavigateTo(String link, UrlPageRequest urlPageRequest) {
        boolean isIntercept = false;
        
        // Fullscreen requests skip the legacy interceptor and go straight to page creation.
        if (!urlPageRequest.isFullscreen()) {
            Logger3.info(TAG + ", Using legacy UrlIntercepter in checkAndNavigateTo");
            isIntercept = UrlInterceptor.intercept(urlPageRequest.getActivity(), link, "", urlPageRequest.getCallback());
        }
        Logger3.info(TAG + ", checkAndNavigateTo isIntercept: " + isIntercept);
        if (!isIntercept) {
            IPageService pageService = ServiceLocator.getService(IPageService.class);
            // isTransparent is passed as the openNewPage argument, and the same flag decides below
            // whether the host is tracked.
            PageHost pageHost = pageService.createPage(urlPageRequest.getActivity(), link, urlPageRequest.isTransparent(), urlPageRequest.getCallback());
            if (pageHost != null) {
                // 检查Activity状态，避免在已销毁的Activity上执行导航操作
                if (urlPageRequest.getActivity() != null && 
                    (urlPageRequest.getActivity().isFinishing() || urlPageRequest.getActivity().isDestroyed())) {
                    // Navigating on a finishing or destroyed activity would start a fragment
                    // transaction on a dead host, so the page is dropped and null returned.
                    Logger3.error(TAG + ", Activity is finishing or destroyed, skipping page.go()");
                    return null;
                }
                
                try {
                    // If go() throws IllegalStateException for an in-place page, the page is
                    // rebuilt with openNewPage true, tracked and returned; a transparent page that
                    // fails, or a retry that throws, returns null.
                    pageHost.create().go();
                    if (urlPageRequest.isTransparent()) {
                        currentPages.add(pageHost);
                    }
                } catch (IllegalStateException e) {
                    // 捕获Activity状态异常，特别是Fragment事务状态异常
                    Logger3.error(TAG + ", Failed to navigate due to Activity state: " + e.getMessage());
                    
                    // 未新开页面时，改为新开页面重试
                    if (!urlPageRequest.isTransparent()) {
                        Logger3.info(TAG + ", Retrying with openNewPage=true to avoid Fragment state issue");
                        try {
                            // The retry opens a new activity, so it does not rely on the failing
                            // activity's fragment state.
                            PageHost retryPageHost = pageService.createPage(urlPageRequest.getActivity(), link, true, urlPageRequest.getCallback());
                            if (retryPageHost != null) {
                                retryPageHost.create().go();
                                currentPages.add(retryPageHost);
                                return retryPageHost;
                            }
                        } catch (Exception retryException) {
                            Logger3.error(TAG + ", Retry with openNewPage=true also failed: " + retryException.getMessage());
                        }
                    }
                    return null;
                }
                return pageHost;
            }
        }
        return null;
    }

    /**
     * 初始化新的路由管道。
     * 在 {@link #initialize(Application)} 中自动调用。
     */
    public void initPipeline() {
        Logger3.info(TAG + ", initPipeline called (lazy init)");
        // mContext is set only by initialize, so calling this earlier logs and leaves
        // pipelineHandler unchanged.
        if (mContext == null) {
            Logger3.error(TAG + ", initPipeline failed: mContext is null" +
                    ", please call initialize() first");
            return;
        }
        // Init route registry before creating pipeline
        RouterInitializer.initialize(mContext);
        // The route registry is initialized before the navigator is created; each call replaces
        // the handler and the copy in UrlInterceptor.pipeline so both always point to the same
        // instance.
        pipelineHandler = new RouteNavigator(this);
        UrlInterceptor.pipeline = pipelineHandler;
        Logger3.info(TAG + ", initPipeline completed, pipelineHandler: " + pipelineHandler);
    }

    /**
     * Returns the pipeline handler.
     *
     * <p>If it is not yet initialized but the context is set,
     * triggers lazy initialization on first access.
     */
    RouteNavigator getPipelineHandler() {
        // Since initialize already calls initPipeline, this lazy path only runs if that call left
        // the handler null while the context was set.
        if (pipelineHandler == null && mContext != null) {
            Logger3.info(TAG + ", Lazy initializing pipeline handler");
            initPipeline();
        }
        return pipelineHandler;
    }

    @Override
    public void initialize(Application app) {
        // The context is stored before initPipeline because that method refuses to run without it;
        // the pipeline is built even when disabled, since doNavigate checks isPipelineEnabled on
        // each call.
        mContext = app;
        ActivityTracker2.instance.init(app);  // 初始化 ActivityTracker2 单例
        FoldScreenManager.init();
        initPipeline();  // 无论是否启用，都初始化管道；只在启用时激活
        activitymanager().addLifecycleObserver(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // pageHashId is compared with the decimal hashCode string, e.g. a host with
                // hashCode 12345 matches extra "12345"; a missing extra gives null, which never
                // equals the non-null string.
                if (activity.getIntent().getExtras() != null) {
                    String pageHashId = activity.getIntent().getExtras().getString("page_hash", null);
                    for (PageHost pageHost : currentPages) {
                        if (TextUtils.equals(pageHashId, "" + pageHost.hashCode())) {
                            if(activity instanceof FragmentActivity){
                                // The host activity is held through a WeakReference, so the
                                // tracked page does not keep the activity alive.
                                pageHost.setHostRef(new WeakReference<>((FragmentActivity) activity));
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.getIntent().getExtras() != null) {
                    String pageHashId = activity.getIntent().getExtras().getString("page_hash", null);
                    // Iterating from the end keeps the indices of entries not yet visited valid
                    // after a removal.
                    for (int i = currentPages.size() - 1; i >= 0; i--) {
                        PageHost pageHost = currentPages.get(i);
                        if (TextUtils.equals(pageHashId, "" + pageHost.hashCode())) {
                            currentPages.remove(pageHost);
                        }
                    }
                }
            }
        });
    }
}
