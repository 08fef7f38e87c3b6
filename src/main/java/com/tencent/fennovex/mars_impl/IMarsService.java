/*
 * Routable provider contract for starting xlog logging from an application context and app
 * version.
 */
package com.tencent.fennovex.mars_impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMarsService extends IProvider {

    void initXLog(Context applicationContext, String appVersion);
}
