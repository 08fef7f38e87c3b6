/*
 * Reads the WebView disk cache limit from remote config during startup and stores it in the static
 * LctWebView.maxDiskCacheMb. Both the missing key and a value that cannot be parsed give 80.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import logging.Logger3
import router2.ServiceLocator

class WebViewCacheConfigTask: BaseTask() {
    override suspend fun doOnCreate(context: Context): Any? {
        val configService = ServiceLocator.getService(IConfigService::class.java)
        // The value is stored as a string, so the task parses it itself. The default "80" parses
        // cleanly, so a missing key gives 80 without an error log.
        val maxCacheSizeStr = configService.getString("web_cache_size_limit", "80")
        // Integer.parseInt throws NumberFormatException for text such as "80MB" or "abc". The
        // catch logs it and uses 80. A negative number parses without error and is passed through
        // unchanged.
        val maxCacheSize = try {
            Integer.parseInt(maxCacheSizeStr)
        } catch (e : Exception) {
            Logger3.error("parse max web size error: $e")
            80
        }
        LctWebView.maxDiskCacheMb = maxCacheSize
        return null
    }

    override fun getTaskName(): String {
        return "WebViewCacheConfigTask"
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }


}
