/*
 * Sends every ARouter navigation through ISafeCenterService.jumpAuthor. That call receives both
 * the postcard and the callback, so it decides whether navigation continues or is interrupted.
 * init needs no setup.
 */
package com.tencent.fennovex.scheduler_impl.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.tencent.fennovex.api.ISafeCenterService
import router2.ServiceLocator

@Interceptor(priority = 0, name = "跳转拦截器")
class SafeCenterInterceptor : IInterceptor {
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // ARouter keeps the navigation pending until onContinue or onInterrupt is called on the
        // callback.
        ServiceLocator.get(ISafeCenterService::class.java)
            .jumpAuthor(postcard, callback)
    }

    override fun init(context: Context) {

    }
}
