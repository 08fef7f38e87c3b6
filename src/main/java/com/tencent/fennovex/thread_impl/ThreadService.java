/*
 * Implements IThreadService by handing each runnable to ThreadManager. UI work is posted to its
 * main handler and database work to its DB handler, with or without a delay. Network and general
 * work go to ThreadManager's own runners. Posting to a handler queues the runnable to run later on
 * that handler's thread rather than inline in the caller.
 */
package com.tencent.fennovex.thread_impl;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.baseservice_impl.interfaces.IThreadService;

import threading.ThreadManager;

@Route(path = "/thread/service/thread")
public class ThreadService extends BaseService implements IThreadService {

    @Override
    public void executeOnUIThread(Runnable runnable) {
        ThreadManager.getMainHandler().post(runnable);
    }

    @Override
    public void executeOnUIThread(Runnable runnable, long delayMillis) {
        ThreadManager.getMainHandler().postDelayed(runnable, delayMillis);
    }

    @Override
    public void executeOnDBhread(Runnable runnable, long delayMillis) {
        ThreadManager.getDbHandler().postDelayed(runnable, delayMillis);
    }

    @Override
    public void executeOnNetWorkThread(Runnable runnable) {
        ThreadManager.runOnNetworkThread(runnable);
    }

    @Override
    public void executeOnThread(Runnable runnable) {
        ThreadManager.runOnThread(runnable);
    }
}
