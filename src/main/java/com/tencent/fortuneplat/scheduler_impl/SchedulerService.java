/*
 * Routes navigation for the app: it tracks activities, decides whether a URL is taken over
 * natively, switched to a tab, sent as a live or mini-program jump, or left to the WebView, and
 * opens pages through IPageService or ISrouterService. Navigation first passes the
 * AuthorInterceptor, which either lets the action run at once or defers it to its onContinue
 * callback. Full-screen pages and redirected page groups sit in currentPages. They are bound to an
 * activity whose intent carries a matching page_hash extra when it is created, and removed when it
 * is destroyed. init registers the WX callback, and initialize installs the lifecycle hooks that
 * keep currentPages in step.
 */
package com.tencent.fortuneplat.scheduler_impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fortuneplat.config_impl.IConfigService;
import com.tencent.fortuneplat.config_impl.RouteMap;
import com.tencent.fortuneplat.page_impl.IPageService;
import com.tencent.fortuneplat.scheduler_impl.entity.MainActivity;
import com.tencent.fortuneplat.scheduler_impl.init.Initer;
import com.tencent.fortuneplat.srouter_impl.ISrouterService;
import com.tencent.fortuneplat.webview.IWebViewService;
import com.tencent.fortuneplat.widget_impl.IWidgetService;
import com.tencent.fortuneplat.widget_impl.base.page.widget.tabbar.TabbarMeta;
import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.smtt.sdk.WebView;

import app.config.ConfigCenter;
import container.ContainerHost;
import log.Logger;
import app.config2.ChannelIds;
import app.config2.LaunchConfig;
import app.constant.AppConstants;
import app.lifecycle.ActivityLifecycleCallback;
import app.lifecycle.ActivityTracker;
import app.lifecycle.ActivityTrackerProxy;
import app.route.RouteAuthorInterceptor;
import app.url2.UrlValidator;
import page.Page;
import page.PageGroup;
import router.PageParams;
import router.Router;
import state.ViewState;
import webpage.CurrentUrlHolder;
import webpage.WebPageParams;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Service registered under the ARouter path "/scheduler/service/scheduler" and reached through
 * Router.getService lookups like the ones it makes itself.
 */
@Route(path = "/scheduler/service/scheduler")
public class SchedulerService extends BaseService implements ISchedulerService {
    private  static final String TAG = "SchedulerService";

    /**
     * Created lazily by initer() with the service context, so it needs init to have run first.
     */
    private Initer initer;
    private MainActivityPluginCallback activityPluginCallback;

    //维护本地Activity堆栈
    private ActivityTrackerProxy activityManager;
    /**
     * Pages whose activity lifecycle this service follows; entries are matched to activities only
     * by the decimal string of page.hashCode().
     */
    private final ArrayList<Page> currentPages = new ArrayList<>(10);

    /**
     * Defaults to RouteAuthorInterceptor and can be replaced through setInterceptor; every
     * navigation and web load here asks it first.
     */
    private AuthorInterceptor interceptor = new RouteAuthorInterceptor();

    /**
     * Built lazily on first call and reused, so every lookup of the top or previous activity goes
     * through the same tracker.
     */
    @Override
    public ActivityTrackerProxy activitymanager() {
        if (activityManager == null) {
            activityManager = new ActivityTrackerProxy();
        }
        return activityManager;
    }

    /**
     * The wxCallback field is already initialised by construction time, so it can be registered
     * here under the key "SchedulerService".
     */
    @Override
    public void init(Context context) {
        super.init(context);
        Router.getService(IWXSdkService.class).registerWXCallback("SchedulerService", wxCallback);
    }

    @Override
    public Initer initer() {
        if (initer == null) {
            initer = new Initer(getContext());
        }
        return initer;
    }

    @Override
    public MainActivityPluginCallback getMainActivityPluginCallback() {
        return activityPluginCallback;
    }

    @Override
    public void setMainActivityPluginCallback(MainActivityPluginCallback callback) {
        this.activityPluginCallback = callback;
    }

    @Override
    public void setInterceptor(AuthorInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Uses the tracked top activity with redirect on; returns null when there is no top activity
     * or it is not a FragmentActivity.
     */
    @Nullable
    @Override
    public Page navigateTo(String url) {
        Activity activity = activitymanager().getTopActivity();
        if (activity instanceof FragmentActivity) {
            return navigateTo(url, (FragmentActivity) activity, true, null);
        }
        return null;
    }

    /**
     * Public form that always leaves stopPushStack false.
     */
    @Nullable
    @Override
    public Page navigateTo(String url, FragmentActivity activity, final boolean needRedirect, PageParams pageParams) {
        return navigateTo(url, activity, needRedirect, false, pageParams);
    }

    @Nullable
    @Override
    public Page navigateTo(String url, boolean needRedirect, PageParams pageParams) {
        Activity activity = activitymanager().getTopActivity();
        if (activity instanceof FragmentActivity) {
            return navigateTo(url, (FragmentActivity) activity, needRedirect, false, pageParams);
        }
        return null;
    }


    /**
     * Returns the routed Page only when the interceptor lets the action run at once; when it
     * defers, the action runs later from onContinue and this call returns null.
     */
    @Nullable
    private Page navigateTo(final String url, final FragmentActivity activity, final boolean needRedirect, boolean stopPushStack, PageParams params) {
        // Single-element arrays let the lambda and the anonymous callback write values that this
        // method reads afterwards.
        final Page[] page = {null};
        final Runnable[] authorContinue = new Runnable[1];
        // onContinue runs the deferred action only if authorContinue[0] has been assigned by then;
        // onInterrupt drops the navigation.
        boolean isIntercept = interceptor.webPageLoadAuthor(url, "", new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                if (authorContinue[0] != null) {
                    authorContinue[0].run();
                }
            }

            @Override
            public void onInterrupt(Throwable exception) {

            }
        });

        // A ContainerHost activity supplies its universal link to the router; any other activity
        // passes null.
        authorContinue[0] = () -> {
            WebPageParams w = new WebPageParams(
                    url, activity,
                    needRedirect, stopPushStack,
                    params
            );
            String universalLink = null;
            if (activity instanceof ContainerHost) {
                ContainerHost containerHost = (ContainerHost) activity;
                universalLink = containerHost.getUniversalLink();
            }
            Object result = Router.getService(ISrouterService.class).parse(url, w, universalLink, null, null).run();
            // Any non-Page router result, such as a Boolean, becomes null.
            page[0] = result instanceof Page ? (Page) result : null;
        };

        // On immediate approval the action runs now and the slot is cleared, so a later onContinue
        // cannot run it a second time.
        if (isIntercept) {
            authorContinue[0].run();
            authorContinue[0] = null;
        }
        return page[0];
    }

    /**
     * The page is created with the top activity as context and the given activity as host, then
     * shown at once.
     */
    @Nullable
    @Override
    public PageGroup navigateTo(ArrayList<Pair<String, String>> urlWithId,
                                FragmentActivity activity, boolean needRedirect, PageParams params) {
        Activity context = activitymanager().getTopActivity();
        PageGroup pageGroup = Router.getService(IPageService.class).createPage(context, urlWithId, activity, needRedirect, params);

        pageGroup.create()
                 .show();
        // Only groups opened with redirect are tracked for lifecycle binding and removal.
        if (needRedirect) currentPages.add(pageGroup);
        return pageGroup;
    }

    /**
     * Finishes the current top activity if there is one.
     */
    @Override
    public void navigateBack(int delta) {
        if (activitymanager().getTopActivity() != null) {
            activitymanager().getTopActivity().finish();
        }
    }

    @Override
    public void redirectTo(String url) {

    }

    @Override
    public void reLaunch(String url) {

    }

    @Nullable
    @Override
    public Page[] getCurrentPages() {
        return null;
    }

    /**
     * Starts the global ActivityTracker on the application, then hooks activity creation and
     * destruction to keep currentPages bound to their hosts.
     */
    @Override
    public void initialize(Application application) {
        ActivityTracker.INSTANCE.init(application);
        activitymanager().addLifecycleCallback(new ActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(@NonNull Activity activity,
                                          @Nullable Bundle savedInstanceState) {
                // Activities started without extras are skipped; otherwise the page_hash extra, or
                // null, is compared with each tracked page's hash string.
                if (activity.getIntent().getExtras() != null) {
                    String pageHashKey = activity.getIntent().getExtras().getString("page_hash", null);
                    for (Page page : currentPages) {
                        if (TextUtils.equals(pageHashKey, "" + page.hashCode())) {
                            if (activity instanceof FragmentActivity) {
                                // A weak reference keeps the page from holding a destroyed
                                // activity alive.
                                page.bindActivity(new WeakReference<FragmentActivity>((FragmentActivity) activity));
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity.getIntent().getExtras() != null) {
                    String pageHashKey = activity.getIntent().getExtras().getString("page_hash", null);
                    // Iterates from the end so removing an entry does not shift entries not yet
                    // visited.
                    for (int i = currentPages.size() - 1; i >= 0; --i) {
                        Page page = currentPages.get(i);
                        if (TextUtils.equals(pageHashKey, "" + page.hashCode())) {
                            currentPages.remove(page);
                        }
                    }
                }
            }
        });
    }

    /**
     * Non-transparent requests first go through checkUrlIntercept; if that takes over the URL,
     * null is returned and no page is created here.
     */
    @Nullable
    @Override
    public Page doNavigateAction(String url, WebPageParams params) {
        boolean checkResult = false;
        Page page = null;
        if (!params.isTransparent()) {
            checkResult = checkUrlIntercept(url, "", params.getCallback());
        }

        if (!checkResult) {
            Activity activity = activitymanager().getTopActivity();
            // Context is the tracked top activity, host is the activity from params; a null page
            // is neither shown nor tracked.
            page = Router.getService(IPageService.class).createPage(activity, url, params.getActivity(), params.isFullScreen(), params.getCallback());
            if (page != null) {
                page.create().show();
                // Only full-screen pages are tracked for lifecycle binding.
                if (params.isFullScreen()) {
                    currentPages.add(page);
                }
            }
        }
        return page;
    }

    /**
     * Returns true when checkUrlIntercept has taken over the load, passing the holder's current
     * URL for the orientation comparison.
     */
    @Override
    public boolean doWebLoadAction(String url, CurrentUrlHolder params) {
        return checkUrlIntercept(url, params.getCurrentUrl(), null);
    }

    /**
     * Queues the handler on the calling thread's Looper, so it must be called from a thread that
     * has one.
     */
    @Override
    public void addIdleHandler(MessageQueue.IdleHandler handler) {
        Looper.myQueue().addIdleHandler(handler);
    }

      /**
     * @param url 目标url
     * @param currentUrl 当前url, 用于方向判断
     * @param callback h5 回调
     * @return 终止进一步的页面导航
     */
    private boolean checkUrlIntercept(String url, String currentUrl, PageParams callback) {
        Logger.debug("checkUrlIntercept: " + url);

        // A RouteMap match is opened instead of the original URL and ends the check, before any
        // activity is needed.
        String redirectUrl = RouteMap.resolveUrl(url);
        if (redirectUrl != null) {
            Logger.debug("url redirect: " + url + " => " + redirectUrl);
            navigateTo(redirectUrl);
            return true;
        }

        // Only URLs starting with "http" are validated; an invalid one is swallowed by returning
        // true without navigating.
        if (url.startsWith("http") && !UrlValidator.isValid(Uri.parse(url))) {
            // 拦截非法url
            return true;
        }

        // Stays true in every branch that opens a page; only the plain pass-through case sets it
        // false.
        boolean checkResult = true;
        Activity activity = activitymanager().getTopActivity();
        // A finishing top activity cannot host a new page, so the previous tracked activity is
        // used.
        if (activity != null && activity.isFinishing()) {
            activity = activitymanager().getPreviousActivity();
        }
        // With no usable activity nothing can be opened, so the caller keeps its default handling.
        if (activity == null) {
            return false;
        }

        String scheme = Router.getService(IWidgetService.class).tabbar().getTabScheme(url);
        // Tab interception stays on when the config value is missing or "true"; any other value
        // clears scheme and skips the tab branch.
        if (!TextUtils.equals(ConfigCenter.getInstance().getString("is_force_intercept_h5", "true"), "true")) {
            scheme = null;
        }
        TabbarMeta meta = Router.getService(IWidgetService.class).tabbar().getTabMeta();
        final String itemScheme = Router.getService(IWidgetService.class).tabbar().getTabItemScheme(meta, url);

        boolean isMainActivity = activity instanceof MainActivity;

        Uri uri = Uri.parse(url);
        // Live URLs are marked by the query parameter liveRoom=1.
        boolean isLiveUrl = "1".equals(uri.getQueryParameter("liveRoom"));

        if (!TextUtils.isEmpty(scheme)) {
            PageGroup group = null;
            if (isMainActivity) {
                group = ((MainActivity) activity).getPageGroup();
            }
            // Inside MainActivity with a page group, the tab item scheme is authorized first; on
            // approval the group navigates to it and the tab bar switches from currentUrl to the
            // requested URL.
            if (isMainActivity && group != null) {
                final PageGroup mainPageGroup = group;
                final String tabUrl = url;
                interceptor.webPageLoadAuthor(itemScheme, "", new InterceptorCallback() {
                    @Override
                    public void onContinue(Postcard postcard) {
                        mainPageGroup.navigate(itemScheme, true);
                        Router.getService(IWidgetService.class).tabbar().switchTab(currentUrl, tabUrl);
                    }

                    @Override
                    public void onInterrupt(Throwable exception) {

                    }
                });

            } else {
                // Outside MainActivity, or with no page group, the main activity route is opened
                // with the item scheme URL-encoded as its query value.
                navigateTo("/scheduler/activity/main?itemScheme=" + URLEncoder.encode(itemScheme));
            }
        } else if (isLiveUrl) {
            // The live-centre path needs enableH5LiveJump above zero (default 1) and an X5
            // WebView; otherwise the URL may become a mini-program jump.
            boolean isNeedLiveCenter = Router.getService(IConfigService.class).getInt("enableH5LiveJump", 1) > 0;
            boolean isWebViewX5 = Router.getService(IWebViewService.class).isX5();
            if (isNeedLiveCenter && isWebViewX5) {
                navigateTo(
                        url,
                        (FragmentActivity) activity, true, true,
                        callback
                );
            } else {
                String appId = "YOUR_MINIPROGRAM_APP_ID";
                String pagePath = Router.getService(IConfigService.class).getString("h5LivePagePath", "/pages/live/player/index");
                int index = url.indexOf(pagePath);
                if (index >= 0) {
                    url = "lct://miniprogram?appId=" + appId + "&pagePath=" + URLEncoder.encode(url.substring(index));
                    navigateTo(
                            url,
                            (FragmentActivity) activity, true, true,
                            callback
                    );
                } else {
                    // When pagePath is not in the URL, the original URL is opened unchanged.
                    navigateTo(
                            url,
                            (FragmentActivity) activity, true, true,
                            callback
                    );
                }
            }
        } else {
            // A plain URL is opened as a new page when the host is MainActivity, the URL has
            // newPage=1, or its pageOrientation differs from the current URL's; otherwise false
            // lets the WebView load it.
            if (isMainActivity || hasNewPageParam(url) || needInterceptHttpUrl(url, currentUrl)) {
                navigateTo(
                        url,
                        (FragmentActivity) activity, true, true,
                        callback);
            } else {
                checkResult = false;
            }

        }
        return checkResult;
    }

    /**
     * Maps "landscape" to 1, "auto" to 16, and anything else, including null, to 256.
     */
    private int getOrientation(String orientation) {
        if ("landscape".equals(orientation)) {
            return 1;
        } else if ("auto".equals(orientation)) {
            return 16;
        } else {
            return 256;
        }
    }

    /**
     * Empty or null URLs never ask for a new page.
     */
    private static boolean hasNewPageParam(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        return "1".equals(uri.getQueryParameter("newPage"));
    }

    /**
     * For url "...?pageOrientation=landscape" (1) and a currentUrl without the parameter (256) the
     * values differ, so this returns true; two URLs without it both give 256 and return false.
     */
    private boolean needInterceptHttpUrl(String url, String currentUrl) {
        Uri uri = Uri.parse(url);
        String orientation = uri.getQueryParameter("pageOrientation");
        int value = getOrientation(orientation);
        uri = Uri.parse(currentUrl);
        orientation = uri.getQueryParameter("pageOrientation");
        return value != getOrientation(orientation);
    }

    /**
     * Handles WX requests of type 4 that are ShowMessageFromWX.Req; responses are ignored.
     */
    private ViewState wxCallback = new ViewState() {
        @Override
        public void onReq(BaseReq req) {
            if (req.getType() == 4) {
                if (req instanceof ShowMessageFromWX.Req) {
                    String extMsg = ((ShowMessageFromWX.Req) req).message.messageExt;
                    // Default WX channel passed to every route this callback starts.
                    String schemeJump = ChannelIds.getDefaultWechatChannel();
                    if(!TextUtils.isEmpty(extMsg)){
                        try {
                            JSONObject jsonObject = new JSONObject(extMsg);
                            // A URL in the messageExt JSON is routed with the WX scheme and the
                            // method returns; if the JSON parses but has no URL, nothing is
                            // routed.
                            String url = jsonObject.optString("url", null);
                            if(!TextUtils.isEmpty(url)){
                                Router.getService(ISrouterService.class).parse(url,
                                        null,
                                        AppConstants.WECHAT_SCHEME, schemeJump,null)
                                        .run();
                                return;
                            }

                        } catch (Exception e) {
                            Logger.error(e.toString());
                            Router.getService(ISrouterService.class).parse("lct://main",
                                    null,
                                    AppConstants.WECHAT_SCHEME, schemeJump,null)
                                    .run();
                        }
                    }else{
                        Router.getService(ISrouterService.class).parse("lct://main",
                                null,
                                AppConstants.WECHAT_SCHEME, schemeJump,null)
                                .run();
                    }
                }
            }
        }

        @Override
        public void onResp(BaseResp resp) {}
    };

    /**
     * Only "webpage_load" is handled; other events return null, and any exception, such as a bad
     * cast of params, is logged and yields false.
     */
    @Nullable
    @Override
    public Object onPageEvent(Page page, String eventId, Object... params) {
        try {
            switch (eventId) {
                case "webpage_load": {
                    // params hold the WebView, the target URL and the current URL, in that order.
                    WebView view = (WebView) params[0];
                    String url = (String) params[1];
                    String currentUrl = (String) params[2];

                    final Runnable[] authorContinue = new Runnable[1];
                    boolean isIntercept = interceptor.webPageLoadAuthor(url, currentUrl, new InterceptorCallback() {
                        @Override
                        public void onContinue(Postcard postcard) {
                            if (authorContinue[0] != null) {
                                authorContinue[0].run();
                            }
                        }

                        @Override
                        public void onInterrupt(Throwable exception) {

                        }
                    });
                    // On immediate approval the router result is returned directly.
                    if (isIntercept) {
                        CurrentUrlHolder currentUrlHolder = new CurrentUrlHolder(currentUrl);
                        return Router.getService(ISrouterService.class).parse(url, currentUrlHolder, null,
                                LaunchConfig.getFfrom(), LaunchConfig.getStatData()).run();
                    } else {
                        // When deferred, the route runs on onContinue; if it returns Boolean
                        // false, the WebView loads the URL itself, while any other result leaves
                        // the load to the router.
                        authorContinue[0] = () -> {
                            CurrentUrlHolder currentUrlHolder = new CurrentUrlHolder(currentUrl);
                            Object result = Router.getService(ISrouterService.class).parse(url, currentUrlHolder, null,
                                    LaunchConfig.getFfrom(), LaunchConfig.getStatData()).run();
                            if(!(result instanceof Boolean && (boolean) result == false)){                            }else{
                                view.loadUrl(url);
                            }
                        };
                        // In this branch isIntercept is false, so true is returned while the
                        // authorization is pending.
                        return !isIntercept ? true : false;
                    }
            }
                default:
                    return null;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return false;
    }
}
