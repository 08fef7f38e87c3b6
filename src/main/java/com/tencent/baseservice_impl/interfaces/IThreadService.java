package com.tencent.baseservice_impl.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 线程异步任务接口
 */
public interface IThreadService extends IProvider {

    /**
     * UI thread
     * @param task
     */
    void executeOnUIThread(final Runnable task);

    /**
     * DB thread
     * @param task
     * @param delayMillis
     */
    void executeOnDBhread(final Runnable task, final long delayMillis);

    /**
     * 网络thread
     * @param task
     */
    void executeOnNetWorkThread(final Runnable task);

    /**
     * 一般线程
     * @param task
     */
    void executeOnThread(final Runnable task);

    /**
     * 延迟一定时间 在 UI thread run
     * @param task
     * @param delayMillis
     */
    void executeOnUIThread(final Runnable task, final long delayMillis);
}
