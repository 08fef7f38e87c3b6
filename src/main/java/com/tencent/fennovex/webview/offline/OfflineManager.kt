/*
 * Keeps a context and a companion executor, AsyncTask's shared thread pool, with no further
 * behavior.
 */
package com.tencent.fennovex.webview.offline

import android.content.Context
import android.os.AsyncTask
import java.util.concurrent.Executor

class OfflineManager(context: Context) {
    private val appContext: Context = context

    companion object {
        private val THREAD_POOL: Executor = AsyncTask.THREAD_POOL_EXECUTOR
    }
}
