/*
 * Decides whether a link a web page is about to load should be taken over: true means it was
 * handled or blocked, false lets the page load it. intercept tries, in order, schema redirect,
 * external-url transform, an allow check for http links, and then, with a live FragmentActivity, a
 * debug override, live-room links, the activity's own interceptor, fold-screen whitelist and
 * new-page or orientation rules. Each matching rule navigates through ISchedulerService, mostly in
 * a new page. interceptOrRoute picks the pipeline or this chain from the enableNewRoutePipeline
 * config, using the RouteNavigator that SchedulerService.initPipeline stores in pipeline.
 */
package com.tencent.fennovex.scheduler_impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.foldscreen.FoldScreenConfig;
import com.tencent.fennovex.foldscreen.FoldScreenManager;
import com.tencent.fennovex.webview.IWebViewService;

import java.net.URLEncoder;

import app.attrs2.ActivityUtils;

import app.hostconfig.ExternalUrlRouter;

import app.route.RouteNavigator;

import kotlin.Pair;

import logging.Logger3;

import router2.RouterCallback;
import router2.ServiceLocator;

import storage.ResultFactory;

import taldaza.TaldaZa;

/**
 * Legacy URL interception for web pages; routes through
 * {@link RouteNavigator} when the new route pipeline is enabled.
 *
 * @see RouteNavigator
 */
public abstract class UrlInterceptor {

    /**
     * Pipeline handler, set by {@link SchedulerService#initPipeline()}.
     */
    static RouteNavigator pipeline;

    /**
     * flag is the current page's url; it feeds the fold-screen and orientation checks, and
     * checkAndNavigateTo passes an empty string.
     */
    public static boolean intercept(Context context, String link, String flag, final RouterCallback callback) {
        Logger3.info("checkUrlIntercept: " + link);
        Activity from = ActivityUtils.getCurrentActivity(context);
        FragmentActivity activity = (from instanceof FragmentActivity) ?
                (FragmentActivity) from : null;

        // url重定向
        Pair<Boolean, String> result = SchemaRedirectVisitor.redirectSchema(link);
        // A redirect always consumes the link, even with no activity to navigate from.
        if (result.getFirst()) {
            Logger3.info("url redirect: " + link + " => " + result.getSecond());
            if (activity != null) {
                ServiceLocator.getService(ISchedulerService.class).navigateTo(activity, result.getSecond());
            }
            return true;
        }

        // 外跳 URL 路由
        Pair<Boolean, String> externalResult = ExternalUrlRouter.transformUrl(link);
        // An external transform is consumed only when an activity exists; otherwise the later
        // checks still run.
        if (externalResult.getFirst()) {
            if (activity != null) {
                ServiceLocator.getService(ISchedulerService.class)
                        .navigateTo(activity, externalResult.getSecond(), true, true, callback);
                return true;
            }
        }

        if (link.startsWith("http")) {
            // Links starting with http, which includes https, that fail TaldaZa.isAllowed are
            // blocked by returning true without navigating.
            if (!TaldaZa.isAllowed(Uri.parse(link))) {
                return true;
            }
        }

        // The remaining rules need a live FragmentActivity; without one the link is left to the
        // page.
        if (activity != null && !activity.isFinishing()) {
            if (Logger3.isDebug()) {
                // In debug builds a stored "is_force_intercept_h5" of "true" skips every rule
                // below and lets the page load the link.
                if (TextUtils.equals(
                        ResultFactory.FACTORY.getStore().getString("is_force_intercept_h5", "false"),
                        "true")) {
                    return false;
                }
            }
            // h5直播间跳转app直播间
            if ("1".equals(Uri.parse(link).getQueryParameter("liveRoom"))) {
                // The switch defaults to 1, so live jumps are on unless configured otherwise; they
                // open in a new page only together with the X5 kernel.
                int enableAppLive = ServiceLocator.getService(IConfigService.class).getInt("enableH5LiveJump", 1);
                // 是否使用 X5 内核
                boolean enableX5Local = ServiceLocator.getService(IWebViewService.class).isX5();
                if (enableAppLive > 0 && enableX5Local) {
                    ServiceLocator.getService(ISchedulerService.class)
                            .navigateTo(activity, link, true, true, callback);
                    return true;
                }

                String livePath = ServiceLocator.getService(IConfigService.class).getString("h5LivePagePath", "/pages/live/player/index");
                int idx = link.indexOf(livePath);
                if (idx >= 0) {
                    String pagePath = link.substring(idx);
                    // 转义 pagePath 中的特殊字符
                    String encodedPagePath = URLEncoder.encode(pagePath);
                    String linkStr = "lct://miniprogram?appId=YOUR_MINIPROGRAM_APP_ID&pagePath=" + encodedPagePath;
                    ServiceLocator.getService(ISchedulerService.class)
                            .navigateTo(activity, linkStr, true, true, callback);
                    return true;
                }
                // With no live path found the link still opens in a new page, so every liveRoom=1
                // link is intercepted.
                ServiceLocator.getService(ISchedulerService.class)
                        .navigateTo(activity, link, true, true, callback);
                return true;
            }
            // The activity may claim the link itself; if it declines, the remaining rules still
            // run.
            if (activity instanceof NavigationInterceptor) {
                // 转发给当前Activity处理
                if (((NavigationInterceptor) activity).interceptByActivity(link, callback)) {
                    return true;
                }
            }
            // 折叠屏展开且当前页在白名单中时，用新页面打开；
            // 否则按 newPage 参数或屏幕方向变化决定是否新开页面
            if (needsFoldScreenOpen(flag, link)) {
                Logger3.debug("foldScreen whitelist: currentUrl is in whitelist and isExpand=true, open new activity " + link);
                ServiceLocator.getService(ISchedulerService.class)
                        .navigateTo(activity, link, true, true, callback);
                return true;
            }

            // Both checks run eagerly; either a newPage=1 parameter or a differing orientation
            // opens the link in a new page.
            Pair<Boolean, Boolean> intercept = new Pair<>(hasNewPageParam(link), orientationChanged(link, flag));
            if (intercept.getFirst()
                    || intercept.getSecond()) {
                Logger3.debug("intercept no, hasNewPageParam" + intercept.getFirst() + ", needInterceptHttpUrl" + intercept.getSecond());
                ServiceLocator.getService(ISchedulerService.class)
                        .navigateTo(activity, link, true, true, callback);
                return true;
            }
        }
        return false;
    }

    /**
     * Routes url through {@link RouteNavigator} if the pipeline is enabled, otherwise
     * falls back to {@link UrlInterceptor#intercept(Context, String, String, RouterCallback)}.
     */
    public static boolean interceptOrRoute(Object webView, Context context, String link, String flag, final RouterCallback callback) {
        // The config is read on every call, so the route can change at runtime.
        if (isPipelineEnabled()) {
            return interceptByPipeline(webView, link, flag);
        }
        return intercept(context, link, flag, callback);
    }

    /**
     * Only equality of these values matters: landscape gives 1, auto 16, and portrait, null or
     * anything else 256.
     */
    private static int orientationFlag(String orientation) {
        if ("landscape".equals(orientation)) {
            return 1;
        } else if ("auto".equals(orientation)) {
            return 16;
        }
        // 包括 portrait 或默认状态
        return 256;
    }

    /**
     * Delegates to {@link RouteNavigator#shouldInterceptWebView(Object, String, String)};
     * returns false if no pipeline is set.
     */
    public static boolean interceptByPipeline(Object webView, String link, String flag) {
        // Returns false when no pipeline was set, letting the page load the link.
        return (pipeline != null) && pipeline.shouldInterceptWebView(webView, link, flag);
    }

    private static boolean hasNewPageParam(final String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // Only an exact value of "1" counts; a missing or other value gives false.
        final String param = Uri.parse(link).getQueryParameter("newPage");
        return "1".equals(param);
    }

    /**
     * Whether the enableNewRoutePipeline config is greater than 0.
     */
    public static boolean isPipelineEnabled() {
        // Any exception while reading the config counts as disabled, as does the default 0.
        try {
            return ServiceLocator.getService(IConfigService.class).getInt("enableNewRoutePipeline", 0) > 0;
        } catch (Exception ignore) {
        }
        return false;
    }

    // 跳转链接与当前页面的屏幕方向是否不同
    private static boolean orientationChanged(String link, String flag) {
        final String newPageOrientation = Uri.parse(link).getQueryParameter("pageOrientation");
        // With the empty flag from checkAndNavigateTo this value is null (256), so a link with
        // pageOrientation=landscape (1) counts as changed.
        final String currentPageOrientation = Uri.parse(flag).getQueryParameter("pageOrientation");
        return orientationFlag(newPageOrientation) != orientationFlag(currentPageOrientation);
    }

    /**
     * An empty currentUrl, such as the flag from checkAndNavigateTo, gives false.
     */
    private static boolean needsFoldScreenOpen(String currentUrl, String link) {
        // 当前页在折叠屏白名单中、屏幕已展开且跳转链接不同时返回 true
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        // True only when the current page is whitelisted, the screen is expanded and the link
        // differs from the current url.
        if (FoldScreenConfig.isInMainScreenWhiteList(currentUrl)) {
            if (!FoldScreenManager.isExpanded()) {
                return false;
            }
            // 跳转链接不同
            return !TextUtils.equals(currentUrl, link);
        }
        return false;
    }
}
