/*
 * Router interceptor applied to navigations. A route to the main scheduler activity gets clear-top
 * and single-top flags, so an existing instance at the top receives the intent instead of a new
 * copy being stacked. Every other route gets the shared enter and exit transition animations. Each
 * postcard then continues down the chain, so this interceptor never blocks a route.
 */
package com.tencent.fennovex.scheduler_impl.entity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import nc.TransitionAnims;

@Interceptor(name = "Main拦截器", priority = 8)
public class MainInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // 拦截不需要动画过渡
        if ("/scheduler/activity/main".equals(postcard.getPath())) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            postcard.withTransition(TransitionAnims.enter, TransitionAnims.exit);
        }

        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
