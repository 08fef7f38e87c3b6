/*
 * Asks ISafeCenterService to authorize a page load and turns its callback into a route action. If
 * a callback fires before webPageLoadAuthor returns, the result is an immediate CONTINUE or STOP.
 * If none has fired yet, the route is deferred with a task, and the later callback decides what
 * happens to that task.
 */
package com.tencent.fennovex.scheduler_impl.routing.processors.common

import app.attrs2.ActivityUtils
import logging.Logger3
import app.route2.DeferredTask
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import com.tencent.fennovex.scheduler_impl.routing.pipeline.RouteTaskQueue
import router2.ServiceLocator

/**
 * 安全中心处理器：鉴权通过后，Native 场景自动执行延迟任务，WebView 场景不自动重放。
 */
class SafeCenterProcessor : RouteProcessor {

    override val name: String = "SafeCenter"

    private val scene: ProcessorScene = ProcessorScene.COMMON

    override fun process(context: RouteContext): RouteAction {

        val url = context.currentUrl
        val targetUrl = context.targetUrl
        val isWebView = context.isWebView

        Logger3.info("[$name] Checking: $url (isWebView=$isWebView)")

        return try {
            // lazy builds the task at most once, so the deferred action and the later callbacks
            // share one object, which RouteTaskQueue.remove matches by equality. On the
            // synchronous path the task is never built.
            val task by lazy { createTask(context) }
            var finishBeforeReturn = false
            var interceptActionBeforeReturn: RouteAction? = null
            // Set right after webPageLoadAuthor returns, this flag tells the callbacks whether
            // process has already returned its action.
            var returned = false

            ServiceLocator.get(ISafeCenterService::class.java)
                .webPageLoadAuthor(
                    url,
                    targetUrl,
                    object : InterceptorCallback {
                        override fun onContinue(postcard: Postcard?) {
                            // A synchronous pass only records the result. The action itself is
                            // built after the service call.
                            if (!returned) {
                                finishBeforeReturn = true
                                interceptActionBeforeReturn = RouteAction.RouteActionContinue.CONTINUE
                                Logger3.info("[$name] Sync pass (onContinue before return): $url")
                                return
                            }
                            // 异步续航
                            if (isWebView) {
                                RouteTaskQueue.instance.remove(task)
                                Logger3.info("[$name] WebView auth passed, no auto replay: $url")
                            } else {
                                Logger3.info("[$name] Native auth passed, executing deferred task: $url")
                                task.execute()
                            }
                        }

                        override fun onInterrupt(throwable: Throwable?) {
                            if (!returned) {
                                finishBeforeReturn = true
                                interceptActionBeforeReturn = RouteAction.RouteActionStop.STOP
                                Logger3.info("[$name] Sync interrupt (onInterrupt before return): $url")
                                return
                            }
                            // An interrupt after return discards the navigation, and nothing is
                            // replayed.
                            RouteTaskQueue.instance.remove(task)
                            Logger3.info("[$name] Auth interrupted, drop navigation: $url")
                        }
                    }
                )
            returned = true

            // For example, a service that calls onInterrupt inside webPageLoadAuthor gives STOP
            // here, while one that replies later gives RouteActionDeferTask.
            val action = if (finishBeforeReturn) {
                // Both callbacks set this together with finishBeforeReturn, so it is non-null on
                // this branch.
                interceptActionBeforeReturn!!
            } else {
                Logger3.info("[$name] Blocked, waiting for auth: $url")
                RouteAction.RouteActionDeferTask(task)
            }
            Logger3.info("[$name] Result: $action for $url")
            action
        } catch (e: Exception) {
            // A failed lookup or service call stops the route rather than letting it through
            // unchecked.
            Logger3.warn("[$name] Service error, drop navigation: ${e.message}")
            RouteAction.RouteActionStop.STOP
        }
    }

    override fun matches(context: RouteContext): Boolean = true

    // ==================== 私有实现 ====================

    private fun createTask(context: RouteContext): DeferredTask {
        val url = context.currentUrl
        return object : DeferredTask {
            /**
             * Keyed only by currentUrl, so checks of the same URL share the id
             * "SafeCenterTask:<url>" and are deduplicated on enqueue.
             */
            override val taskId: String = "SafeCenterTask:$url"
            override val description: String = "SafeCenterTask:$url"

            override fun execute() {
                Logger3.info("[$name] Executing deferred task: $url")

                // 从队列移除
                RouteTaskQueue.instance.remove(this)

                try {
                    // An activity that is no longer valid drops the replay. This return leaves
                    // execute.
                    val activity = ActivityUtils.getValidActivity(context.activity) ?: run {
                        Logger3.warn("[$name] No valid activity, skip deferred task")
                        return
                    }

                    ServiceLocator.get(ISchedulerService::class.java).navigateTo(
                        activity,
                        url,
                        context.handled,
                        context.newTab,
                        context.callback
                    )

                } catch (ex: Exception) {
                    Logger3.warn("[$name] Deferred task failed: ${ex.message}")
                }
            }
        }
    }
}
