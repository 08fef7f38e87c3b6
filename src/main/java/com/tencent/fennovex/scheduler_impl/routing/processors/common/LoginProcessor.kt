/*
 * Lets a navigation proceed when the user is logged in or the URL allows tourist access. Otherwise
 * it opens the login page and returns a deferred task that replays the navigation. The replay is
 * triggered by a login observer registered with KAppUtils, so it runs only after a cookie reports
 * logged in. Before navigating again through ISchedulerService, the task removes itself from
 * RouteTaskQueue.
 */
package com.tencent.fennovex.scheduler_impl.routing.processors.common

import app.attrs2.ActivityUtils
import logging.Logger3
import app.route2.DeferredTask
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.cybelio.kmm.business.helper.KAppUtils
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import com.tencent.fennovex.scheduler_impl.routing.pipeline.RouteTaskQueue
import com.tencent.fennovex.url_impl.IUrlService
import router2.ServiceLocator

/**
 * 登录拦截处理器
 * 
 * 作用：
 * - 检查用户是否需要登录才能访问目标页面
 * - 如果需要登录且未登录，跳转到登录页面
 * - 登录成功后自动恢复目标页面
 */
class LoginProcessor : RouteProcessor {

    override val name: String = "Login"
    
    private val scene = ProcessorScene.COMMON

    override fun matches(context: RouteContext): Boolean = true

    override fun process(context: RouteContext): RouteAction {
        val targetUrl = context.currentUrl

        log("Checking URL: $targetUrl")

        if (isLoggedIn()) {
            log("  Login status: ✓ Logged in")
            return RouteAction.RouteActionContinue.CONTINUE
        }
        log("  Login status: ✗ Not logged in")

        if (isTouristPermitted(targetUrl)) {
            log("  Tourist access: ✓ Permitted")
            return RouteAction.RouteActionContinue.CONTINUE
        }
        log("  Tourist access: ✗ Not permitted")

        log("  Login required")
        val task = createDeferredTask(context)
        log("  ✓ Created deferred task: ${task.taskId}")

        // Unregistering first keeps only one observer per processor instance. A later blocked
        // route therefore replaces the earlier pending replay instead of stacking callbacks.
        KAppUtils.unregisterLoginObserver(this)
        KAppUtils.registerLoginObserver(this) { cookie ->
            if (cookie.isLoggedIn()) {
                log("Login success observed, executing deferred task: ${task.taskId}")
                task.execute()
            }
            true
        }

        log("  Navigating to login page")
        navigateToLogin()
        // The route stops here and the task goes back inside the action. It runs later only from
        // the observer above.
        return RouteAction.RouteActionDeferTask(task)
    }

    // ==================== 私有实现 ====================

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    private fun isLoggedIn(): Boolean {
        return try {
            KCookieHelper.isLoggedIn()
        } catch (e: Exception) {
            Logger3.warn("[$name] Failed to check login status, assuming not logged in: ${e.message}")
            false
        }
    }

    private fun isTouristPermitted(url: String): Boolean {
        return try {
            ServiceLocator.get(IUrlService::class.java).isTouristPermittedUrl(url)
        } catch (e: Exception) {
            Logger3.warn("[$name] Failed to check tourist permission: ${e.message}")
            false
        }
    }

    private fun navigateToLogin() {
        try {
            val activity = ActivityUtils.getCurrentActivity()
            ServiceLocator.get(ILoginService::class.java)
                .startLoginPage(activity, "0")
        } catch (e: Exception) {
            Logger3.warn("[$name] Failed to navigate to login: ${e.message}")
        }
    }
    
    /**
     * 创建延迟任务
     */
    private fun createDeferredTask(context: RouteContext): DeferredTask {
        val url = context.currentUrl
        return object : DeferredTask {
            override val taskId: String = "LoginTask:$url"
            override val description: String = "LoginTask:$url"

            override fun execute() {
                log("Executing deferred login task: $url")

                // 从队列移除
                RouteTaskQueue.instance.remove(this)

                try {
                    // If the original activity is no longer valid, the replay is dropped. This
                    // return exits execute, not just the run block.
                    val activity = ActivityUtils.getValidActivity(context.activity) ?: run {
                        log("No valid activity, skip deferred task")
                        return
                    }

                    // Passes the original handled, newTab and callback values so the replay keeps
                    // the first request's settings.
                    ServiceLocator.get(ISchedulerService::class.java).navigateTo(
                        activity,
                        url,
                        context.handled,
                        context.newTab,
                        context.callback
                    )

                } catch (ex: Exception) {
                    log("Deferred task failed: ${ex.message}")
                }
            }
        }
    }
}
