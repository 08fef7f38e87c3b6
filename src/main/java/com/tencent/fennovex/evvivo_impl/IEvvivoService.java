/*
 * Marker ARouter provider interface for the Evvivo service, declaring no methods.
 */
package com.tencent.fennovex.evvivo_impl;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IEvvivoService extends IProvider {

}
