/*
 * Sets up web-container support during startup; it runs on the main thread, and the scheduler
 * waits for it as a core task. It registers the background audio controller and starts the live
 * service. It then gives the object pool a recycle callback for LctWebView instances and adds six
 * plugins to the container's plugin manager.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import com.fennovex.live_impl.ILiveService
import com.tencent.fennovex.api.IContainerService
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.plugin.ExternalZalviNiaPlugin
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.PlayerRegistry
import app.share2.CloseButtonPlugin
import app.share2.PageViewReporter
import app.share2.PerformancePlugin
import app.share2.ShareMenuHandler
import app.share2.WebkitInitPlugin
import preload.PreloadTracker
import router2.ServiceLocator

class ContainerConfigTask : BaseTask() {

    override fun isCoreTask(): Boolean {
        return true
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun getTaskName(): String {
        return "ContainerConfigTask"
    }

    override suspend fun doOnCreate(context: Context): String? {
        // 初始化后台音频插件控制器
        PlayerRegistry.register()

        // 初始化直播服务
        val liveService = ServiceLocator.get(ILiveService::class.java)
        liveService.initialize()

        // 初始化WebView回收策略
        val objectPoolService = ServiceLocator.get(IObjectPoolService::class.java)
        // The callback casts every pooled object to LctWebView, so only that type may be pooled
        // under this key. When shouldDestroy is true the view is blanked and destroyed; otherwise
        // it is at most reloaded.
        objectPoolService.create(LctWebView::class.java) { pooled, shouldDestroy ->
            val view = pooled as LctWebView
            if (shouldDestroy) {
                view.loadUrl("about:blank")
                view.destroy()
                view.removeAllViews()
            } else {
                // A view that is currently shown is not reloaded. The tracking event records the
                // view's URL, or an empty string when the view has none.
                if (!view.isShown) {
                    // 当容器不显示的时候才刷新WebView
                    view.reload()
                    PreloadTracker.trackEvent("reload", view.url ?: "")
                }
            }
        }

        // 初始化webContainer
        val containerService = ServiceLocator.get(IContainerService::class.java)
        // Each plugin is a new instance, added in this order every time this task runs.
        val containerPluginManager = containerService.getPluginManager()
        containerPluginManager.addPlugin(CloseButtonPlugin())
        containerPluginManager.addPlugin(ShareMenuHandler())
        containerPluginManager.addPlugin(PageViewReporter())
        containerPluginManager.addPlugin(ExternalZalviNiaPlugin())
        containerPluginManager.addPlugin(PerformancePlugin())
        containerPluginManager.addPlugin(WebkitInitPlugin())
        return null
    }
}
