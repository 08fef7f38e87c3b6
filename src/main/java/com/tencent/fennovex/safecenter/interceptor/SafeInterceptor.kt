/*
 * Forwards navigation interception and authorization checks to the safe-center service. ARouter's
 * interceptor chain calls process, and the scheduler's hooks for main activity start and web page
 * loads are forwarded the same way. Each call looks up ISafeCenterService from the service
 * locator, so the class holds no state, and the callback is passed through for the service to
 * continue or stop the route.
 */
package com.tencent.fennovex.safecenter.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.scheduler_impl.ISchedulerService

import router2.ServiceLocator as ServiceCenter

@Interceptor(name = "跳转拦截器", priority = 0)
class SafeInterceptor : IInterceptor, ISchedulerService.AuthorInterceptor {

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        ServiceCenter.getService(ISafeCenterService::class.java).jumpAuthor(postcard, callback)
    }

    /**
     * Nothing to prepare, because the service is resolved on each call rather than cached.
     */
    override fun init(context: Context) {
    }

    override fun mainActivityStartAuthor(callback: InterceptorCallback) {
        ServiceCenter.getService(ISafeCenterService::class.java).mainActivityStartAuthor(callback)
    }
    override fun webPageLoadAuthor(
        toUrl: String,
        currentUrl: String,
        callback: InterceptorCallback
    ): Boolean = ServiceCenter.getService(ISafeCenterService::class.java).webPageLoadAuthor(toUrl, currentUrl, callback)
}
