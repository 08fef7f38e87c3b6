/*
 * Registers the web request interceptors with WebInterceptorChain at startup. Each interceptor is
 * passed as a class, so the chain creates the instances itself. The task runs off the main thread
 * and the main thread does not wait for it, so requests made before it finishes may pass through
 * the chain without these interceptors.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.sdk_impl.interceptors.GlideImageInterceptor
import com.tencent.fennovex.sdk_impl.interceptors.OkHttpProxyInterceptor
import com.tencent.fennovex.sdk_impl.interceptors.PerformanceInterceptor
import com.tencent.fennovex.sdk_impl.interceptors.ProxyRequestInterceptor
import app.zalvinia.WebInterceptorChain

class WebViewInterceptorTask: BaseTask() {
    override suspend fun doOnCreate(context: Context): Any? {
        // Interceptors are registered by class, not by instance. These calls give the chain
        // performance first, then the two proxy interceptors, then Glide's image cache (off by its switch).
        WebInterceptorChain.registerInterceptor(PerformanceInterceptor::class.java)
        // Each class is registered once, in the order shown. Adding a new interceptor means
        // placing its line where it should sit in the chain.
        WebInterceptorChain.registerInterceptor(OkHttpProxyInterceptor::class.java)
        WebInterceptorChain.registerInterceptor(ProxyRequestInterceptor::class.java)
        WebInterceptorChain.registerInterceptor(GlideImageInterceptor::class.java)
        return null
    }

    override fun getTaskName(): String {
       return "WebViewInterceptorTask"
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
