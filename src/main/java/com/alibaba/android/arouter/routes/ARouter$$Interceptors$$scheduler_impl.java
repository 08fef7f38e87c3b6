/*
 * Supplies ARouter's interceptor index with two interceptor classes keyed by priority, and the
 * router runs them in ascending key order on navigation.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.tencent.fennovex.scheduler_impl.interceptor.MainInterceptor;
import com.tencent.fennovex.safecenter.interceptor.SafeInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$scheduler_impl implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // Lower keys run first, so SafeInterceptor precedes MainInterceptor.
    interceptors.put(0, SafeInterceptor.class);
    // A new interceptor given a key between 0 and 8, say 4, would run after SafeInterceptor and
    // before MainInterceptor.
    interceptors.put(8, MainInterceptor.class);
  }
}
