/*
 * Adjusts every route navigation before launch. The main app page opens with CLEAR_TOP and
 * SINGLE_TOP, so an existing instance is brought forward instead of stacked again. The two login
 * pages get the pop transition pair, and any other path gets the remaining pair. It always
 * continues the chain, so no route is blocked.
 */
package com.tencent.fennovex.scheduler_impl.interceptor;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.tencent.fennovex.scheduler_impl.SchedulerAttrs;

@Interceptor(name = "Main拦截器", priority = 8)
public class MainInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/app/activity/main".equals(postcard.getPath())) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if ("/login/activity/main".equals(postcard.getPath()) || "/login/activity/full".equals(postcard.getPath())) {
            postcard.withTransition(SchedulerAttrs.animPopEnterId, SchedulerAttrs.animPopExitId);
        } else {
            postcard.withTransition(SchedulerAttrs.animExitId, SchedulerAttrs.animEnterId);
        }
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
    }
}
