/*
 * Router-provided service contract with one entry point, initialize, that sets up scheduler event
 * handling.
 */
package com.tencent.fennovex.schedulerevent_impl;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISchedulerEventService extends IProvider {
    void initialize();
}
