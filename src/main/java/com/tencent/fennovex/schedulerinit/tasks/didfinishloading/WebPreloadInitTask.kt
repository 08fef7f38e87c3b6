/*
 * Wires preloaded WebViews into the preload manager when this startup task runs. doOnCreate hands
 * PreloadManager.init a callback that configures each preloaded view with its host, and it returns
 * null without waiting for any preload.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import com.tencent.fennovex.plugin.perload.PreloadManager
import com.tencent.fennovex.pageentity_impl.webview.lct.WebviewConfigHelper
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.webview.widget.cwebview.LctWebView

/**
 * 预加载管理器初始化：初始化 PreloadManager，
 * 并注册预加载 WebView 的配置回调。
 */
class WebPreloadInitTask : BaseTask() {

    override fun callCreateOnMainThread(): Boolean = false

    override fun getTaskName(): String {
       return "WebPreloadInitTask"
    }

    override suspend fun doOnCreate(context: Context): Any? {
        // The callback gets a context, a view wrapper and a holder. The cast to LctWebView assumes
        // the wrapped view is that type, and any other type makes the cast throw inside the
        // callback.
        PreloadManager.init { ctx, wrapper, holder ->
            val lctWebView = wrapper.getView() as LctWebView
            WebviewConfigHelper.prepareLctWithHost(ctx, lctWebView, holder)
        }
        return null
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun isCoreTask(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
