package com.tencent.baseservice_impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of the app's ARouter providers. The router calls init once, with its application context,
 * when a service is first looked up; subclasses that override init call super.init first.
 */
public abstract class BaseService implements IProvider {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
