/*
 * Declares an ARouter provider that runs tasks on a network thread, or on a database thread after
 * a delay.
 */
package com.tencent.fennovex.thread_impl;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 线程调度服务
 */
public interface IThreadService extends IProvider {

    void executeOnNetWorkThread(final Runnable runnable);

    void executeOnDBhread(final Runnable runnable, long delayInMilliseconds);
}
