package com.tencent.baseservice_impl;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A UI component that the router hands out like a service, looked up by its interface.
 */
public interface IComponentProvider extends IProvider {
}
