/*
 * Drives URL navigation through a routing pipeline. A RouteContext is built per request,
 * RouteChain.routeContext picks an action, and handleResult then navigates, stops, follows a
 * redirect by rerunning the chain, or queues a deferred task. WebView loads run the same chain
 * through shouldInterceptWebView, and handleWebViewResult turns the action into an
 * intercept-or-load answer. When the pipeline switch is off, native navigation falls back to the
 * scheduler's navigateTo, and WebView loads pass through.
 */
package app.route

import app.attrs2.ActivityUtils
import app.page2.PageHost
import app.route2.RouteAction
import app.route2.RouteContext
import com.tencent.fennovex.page.IPageService
import com.tencent.fennovex.scheduler_impl.SchedulerService
import com.tencent.fennovex.scheduler_impl.UrlInterceptor
import com.tencent.fennovex.scheduler_impl.routing.api.RouteNavigateStyle
import com.tencent.fennovex.scheduler_impl.routing.api.RouteSource
import com.tencent.fennovex.scheduler_impl.routing.pipeline.RouteTaskQueue
import com.tencent.fennovex.srouter_impl.ISrouterService
import androidx.fragment.app.FragmentActivity
import logging.Logger3
import page.state.ContainerLinkSource
import router2.RouterCallback
import router2.ServiceLocator
import routing.RouteChain
import storage.ResultFactory
import webpage.UrlPageRequest

class RouteNavigator(private val schedulerService: SchedulerService) {

    companion object {
    }

    /**
     * Shared queue instance; both result handlers remove any queued task with the same id before
     * enqueueing.
     */
    private val taskQueue: RouteTaskQueue = RouteTaskQueue.instance

    /**
     * 执行导航
     */
    private fun executeNavigation(ctx: RouteContext) {
        // ctx.handled serves as the force-new-activity flag, and it also decides below whether a
        // returned PageHost is pushed onto the scheduler's stack.
        val finalUrl = ctx.currentUrl
        val forceNew = ctx.handled
        val isNewTab = ctx.newTab
        val callback = ctx.callback
        log("→ Executing navigation")
        log("  Final URL: $finalUrl")
        log("  Force new activity: $forceNew")

        if (ctx.history.isNotEmpty()) {
            log("  Redirect history: ${ctx.history.joinToString(" -> ")} -> $finalUrl")
        }

        // Without a scheduler context or a FragmentActivity the call returns silently, and the
        // callback in ctx is never passed on.
        val context = schedulerService.getContext() ?: return
        // The current foreground FragmentActivity is preferred; the activity stored in ctx is only
        // a fallback.
        var navigationContext = ActivityUtils.getCurrentActivity(context) as? FragmentActivity
        if (navigationContext == null) {
            navigationContext = ctx.activity
        }
        if (navigationContext == null) {
            log("  ⚠️ No valid FragmentActivity, skipping navigation")
            return
        }

        var referrer = ctx.referrer
        // An explicit referrer wins. Otherwise an activity that implements ContainerLinkSource
        // supplies its universal link, and in every other case the referrer stays null.
        if (referrer == null && navigationContext is ContainerLinkSource) {
            referrer = navigationContext.getUniversalLink()
        }
        val request = UrlPageRequest(navigationContext, finalUrl, forceNew, isNewTab,callback)
        log("  Navigating via resolveAction+runV2, referrer: $referrer")
        val action = ServiceLocator.get(ISrouterService::class.java).resolveAction(finalUrl, request, referrer)
        val result = action.handle(request)
        if (result is PageHost && forceNew) {
            schedulerService.addPageToStack(result)
        }
    }

    /**
     * 创建新Activity
     */
    private fun openNewActivity(url: String, newActivity: Boolean): Boolean {
        // Returns true only when a page was created, started and stacked. A failed guard, a null
        // page or an IllegalStateException gives false, and other exceptions propagate.
        if (!newActivity) {
            return false
        }

        val context = schedulerService.getContext() ?: return false
        val currentActivity = ActivityUtils.getCurrentActivity(context) as? FragmentActivity ?: return false

        if (currentActivity.isFinishing || currentActivity.isDestroyed) {
            return false
        }

        log("WebView navigator: opening new activity for $url")
        try {
            val page = ServiceLocator.get(IPageService::class.java).createPage(currentActivity, url, true, null)
            if (page != null) {
                page.create().go()
                schedulerService.addPageToStack(page)
                return true
            }
        } catch (e: IllegalStateException) {
            Logger3.warn("WebView navigation failed: ${e.message}")
        }
        return false
    }

    /**
     * 处理路由结果
     */
    private fun handleResult(ctx: RouteContext, result: RouteAction, redirectCount: Int) {
        // 检查重定向次数
        if (redirectCount > 10) {
            // Depth starts at 0 and each redirect adds 1. Eleven redirects in a row are therefore
            // still routed, but the result reached at depth 11 is dropped and nothing navigates.
            log("⚠️ Max redirect count reached (10), stopping")
            return
        }

        log("Handling result: $result (redirectCount=$redirectCount)")

        when (result) {
            is RouteAction.RouteActionContinue -> {
                log("✓ Continue - executing navigation to: ${ctx.currentUrl}")
                executeNavigation(ctx)
            }

            is RouteAction.RouteActionStop -> {
                log("✗ Stop - route stopped by processor")
            }

            is RouteAction.RouteActionRedirect -> {
                // 记录当前URL到重定向链
                ctx.history.add(ctx.currentUrl)

                log("↻ Redirect - redirecting to: ${result.url} (count=$redirectCount)")
                log("  Redirect history: ${ctx.history.joinToString(" -> ")}")

                // Each redirect gets a new context for the target URL with a mutable copy of the
                // redirect's params, which is empty when they are null, and the whole chain runs
                // again on it.
                val newCtx = ctx.withParams(result.url, result.params.orEmpty().toMutableMap())
                val newResult = RouteChain.routeContext(newCtx)
                handleResult(newCtx, newResult, redirectCount + 1)
            }

            is RouteAction.RouteActionDeferTask -> {
                log("⏱ DeferTask - deferring task: ${result.task.taskId}")
                log("  Task description: ${result.task.description}")

                // Removing first lets a newer task replace a queued one with the same id; a false
                // enqueue is only logged.
                taskQueue.removeByTaskId(result.task.taskId)
                if (!taskQueue.enqueue(result.task)) {
                    log("  Task already queued: ${result.task.taskId}, skipping")
                }
            }
        }
    }

    /**
     * 处理WebView路由结果
     */
    private fun handleWebViewResult(ctx: RouteContext, result: RouteAction): Boolean {
        log("Handling WebView result: $result")

        // 默认拦截
        var shouldLoad = true

        when (result) {
            is RouteAction.RouteActionContinue -> {
                // For a handled URL the answer depends on opening the page. If openNewActivity
                // fails it returns false, so the WebView ends up loading the URL itself.
                if (ctx.handled) {
                    log("✓ Continue - WebView route needs new activity")
                    shouldLoad = openNewActivity(ctx.currentUrl, true)
                } else {
                    log("✓ Continue - allowing WebView to load")
                    shouldLoad = false  // 让WebView自己加载
                }
            }

            is RouteAction.RouteActionStop -> {
                log("✗ Stop - WebView route stopped, intercepted")
                shouldLoad = true  // 拦截，不加载
            }

            is RouteAction.RouteActionRedirect -> {
                log("↻ Redirect - WebView redirecting to native: ${result.url}")
                // 跳转到原生页面（统一入口）
                navigateWithParams(result.url, result.params ?: emptyMap())
                // The redirect target goes through navigateWithParams, so it runs the native
                // pipeline from depth 0 with handled set to true.
                shouldLoad = true  // 拦截WebView原始URL
            }

            is RouteAction.RouteActionDeferTask -> {
                log("⏱ DeferTask - WebView deferred task: ${result.task.taskId}")

                taskQueue.removeByTaskId(result.task.taskId)
                // Unlike handleResult, this branch ignores the enqueue outcome; the original URL
                // is intercepted either way.
                taskQueue.enqueue(result.task)
                shouldLoad = true
            }
        }
        return shouldLoad
    }

    private fun log(message: String) {
        Logger3.info(message)
    }
    /**
     * Common path for native navigation: builds a context for the source, applies the caller's
     * flags, then either navigates directly or runs the chain. Within this class only navigate
     * calls it, so only NATIVE and DEEP_LINK sources arrive here.
     */
    private fun navigateInternal(
        url: String,
        params: Map<String, Any?> = emptyMap(),
        source: RouteSource,
        style: RouteNavigateStyle? = null,
        callback: RouterCallback? = null,
        newTab: Boolean,
        activity: FragmentActivity?,
        handled: Boolean
    ) {


        // The legacy path receives only the activity and URL; params, style, callback and newTab
        // are not passed on.
        if (!isPipelineEnabled()) {
            // Fallback: 使用旧路由
            log("Using legacy router for: $url")
            schedulerService.navigateTo(activity, url)
            return
        }

        // 创建RouteContext (the context keeps its parameters as text)
        val params: MutableMap<String, String> = params.mapNotNull { (k, v) -> v?.let { k to it.toString() } }.toMap(HashMap())
        // Before this point null values are dropped and the rest are stringified, so {"id" to 5,
        // "x" to null} becomes {"id" to "5"}. UNKNOWN is built the same way as NATIVE.
        val ctx = when (source) {
            RouteSource.NATIVE -> RouteContext.createNative(
                url,
                params,
                style
            )

            RouteSource.DEEP_LINK -> RouteContext.createDeepLink(
                url,
                params
            )

            RouteSource.APP_LINKS -> RouteContext.createAppLink(url, params)
            RouteSource.WEB_VIEW -> RouteContext.createWebView(url, parameters = params)
            RouteSource.UNKNOWN -> RouteContext.createNative(
                url,
                params,
                style
            )

        }
        // 设置callback并执行路由
        ctx.callback = callback
        // These fields are set after creation so that every source factory shares them; handled
        // later forces a new activity in executeNavigation.
        ctx.handled = handled
        ctx.activity = activity

        // A new-tab request skips RouteChain and all its processors and navigates to the URL
        // unchanged.
        if (newTab) {
            ctx.newTab = true
            log("skipUrlCheck=true, bypassing pipeline for: $url")
            executeNavigation(ctx)
            return
        } else {
            ctx.newTab = false
        }
        val result = RouteChain.routeContext(ctx)
        handleResult(ctx, result, 0)
    }


    fun navigate(
        url: String,
        params: Map<String, Any?>? = emptyMap(),
        style: RouteNavigateStyle? = null,
        isDeepLink: Boolean,
        callback: RouterCallback? = null,
        newTab: Boolean,
        activity: FragmentActivity?,
        handled: Boolean
    ) {
        navigateInternal(
            url, params ?: emptyMap(), if (isDeepLink) RouteSource.DEEP_LINK else RouteSource.NATIVE,
            style, callback,
            newTab = newTab,
            activity = activity,
            handled
        )
    }
    /**
     * WebView URL拦截
     * @return true表示拦截成功（不加载），false表示继续加载
     */
    fun shouldInterceptWebView(view: Any?, toUrl: String, currentUrl: String): Boolean {

        // With no top activity, or one that is finishing, the WebView is left to load the URL
        // itself.
        val activity = ActivityUtils.getTopActivity()

        if (activity == null || activity.isFinishing) {
            log("Activity is null or finishing, allowing WebView load")
            return false
        }
        // 调试模式：开关开启时跳过pipeline
        if (Logger3.isDebug()) {
            // The switch is read from ResultFactory as a string that defaults to "false", and the
            // bypass happens only when the value is exactly "true".
            val isForceIntercept =
                ResultFactory.FACTORY.instance().getString("is_force_intercept_h5", "false")
            if (isForceIntercept == "true") {
                log("Debug: bypass pipeline (IS_FORCE_INTERCEPT_H5=true)")
                return false
            }
        }

        // With the pipeline off nothing is intercepted. Otherwise a WebView context holding the
        // target URL, the current URL and the view runs the chain, and handleWebViewResult gives
        // the answer.
        if (!isPipelineEnabled()) {
            return false
        }

        // 创建WebView RouteContext
        val ctx = RouteContext.createWebView(toUrl, currentUrl, view, emptyMap())

        // 执行路由
        val result = RouteChain.routeContext(ctx)

        // 拦截成功返回true
        return handleWebViewResult(ctx, result)
    }

    /**
     * 带参数导航
     */
    fun navigateWithParams(
        url: String,
        parameters: Map<String, Any?> = emptyMap(),
        callback: RouterCallback? = null,
        newTab: Boolean = false,
        activity: FragmentActivity? = null,
        handled: Boolean = true
    ) {
        // Always a non-deep-link NATIVE navigation. By default handled is true, so
        // executeNavigation forces a new activity, and newTab is false, so the chain runs.
        navigate(
            url,
            parameters,
            isDeepLink = false,
            callback = callback,
            newTab = newTab,
            activity = activity,
            handled = handled
        )
    }
    /**
     * 检查pipeline是否启用
     */
    fun isPipelineEnabled(): Boolean {

        return UrlInterceptor.isPipelineEnabled()
    }
}
