/*
 * Wipes cookies, web storage, form and HTTP auth data, and geolocation grants from both the X5 and
 * the Android WebView when a config flag allows it. clearAll clears cookies synchronously on the
 * calling thread, then posts the remaining three steps to the main looper and returns without
 * waiting. Each engine's step runs in its own runCatching, so one failure is logged and reported
 * without stopping the rest.
 */
package webdata

import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import app.common2.AppContext
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.webview.cookie.CookieAdapter
import com.tencent.smtt.sdk.GeolocationPermissions
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebViewDatabase
import logging.Logger3
import analytics.ReporterHub
import router2.ServiceLocator

/**
 * 清理 WebView 相关的用户数据，包括 X5 与系统内核的 Cookie、Web Storage、WebView 数据库与地理位置权限。
 * 通过 ConfigService 控制开关，默认关闭。
 */
object WebDataManager {

    /**
     * Returns before phase2 runs, so callers cannot assume storage, database and geolocation data
     * are gone on return, and the phase1_done report can arrive before phase2_done.
     */
    @JvmStatic
    fun clearAll() {
        // A disabled flag and a failure reading it both skip all clearing, because isClearEnabled
        // maps errors to false.
        if (!isClearEnabled()) {
            Logger3.debug("WebDataManager: clearAllWebUserData skipped (feature disabled)")
            return
        }

        Logger3.debug("WebDataManager: clearAllWebUserData start")
        ReporterHub.reportInfo(KModule.webview, "clearAllWebUserData", "start")

        clearCookies()

        // Cookie 在当前线程清理，其余数据切到主线程清理
        runCatching {
            // A failure to build or post to the main-looper Handler is caught below, leaving
            // cookies already cleared but the other data untouched.
            Handler(Looper.getMainLooper()).post {
                // Each phase2 step is wrapped again so that anything escaping a helper's own
                // handlers, such as a throw from log, does not skip the steps after it.
                runCatching { clearWebStorage() }
                    .onFailure { log("clearWebStorage phase2 failed: ${it.message}") }

                runCatching { clearWebViewDatabase() }
                    .onFailure { log("clearWebViewDatabase phase2 failed: ${it.message}") }

                runCatching { clearGeolocation() }
                    .onFailure { log("clearGeolocationPermissions phase2 failed: ${it.message}") }

                Logger3.debug("WebDataManager: clearAllWebUserData phase2 done")
                ReporterHub.reportInfo(KModule.webview, "clearAllWebUserData", "phase2_done")
            }
        }.onFailure {
            log("clearAllWebUserData phase2 dispatch failed: ${it.message}")
        }

        Logger3.debug("WebDataManager: clearAllWebUserData phase1 done, phase2 dispatched to main thread")
        ReporterHub.reportInfo(KModule.webview, "clearAllWebUserData", "phase1_done")
    }

    /**
     * X5 and system cookies are cleared in separate blocks, so a failing X5 call still lets the
     * system CookieManager run.
     */
    private fun clearCookies() {
        runCatching {
            CookieAdapter.removeAllCookieSync()
            Logger3.debug("WebDataManager: x5 cookies cleared")
        }.onFailure { log("clearCookies x5 failed: ${it.message}") }

        runCatching {
            val cookieManager = CookieManager.getInstance()
            // removeAllCookie does not wait for completion; flush then writes the cookie store to
            // persistent storage.
            cookieManager.removeAllCookie()
            cookieManager.flush()
            Logger3.debug("WebDataManager: system cookies cleared")
        }.onFailure { log("clearCookies system failed: ${it.message}") }
    }

    private fun clearWebStorage() {
        runCatching {
            WebStorage.getInstance().deleteAllData()
            Logger3.debug("WebDataManager: x5 web storage cleared")
        }.onFailure { log("clearWebStorage x5 failed: ${it.message}") }

        runCatching {
            android.webkit.WebStorage.getInstance().deleteAllData()
            Logger3.debug("WebDataManager: system web storage cleared")
        }.onFailure { log("clearWebStorage system failed: ${it.message}") }
    }

    /**
     * In each engine only form data and HTTP auth credentials are cleared, each engine in its own
     * block.
     */
    private fun clearWebViewDatabase() {
        runCatching {
            val db = WebViewDatabase.getInstance(AppContext.application)
            db.clearFormData()
            db.clearHttpAuthUsernamePassword()
            Logger3.debug("WebDataManager: x5 webview database cleared")
        }.onFailure { log("clearWebViewDatabase x5 failed: ${it.message}") }

        runCatching {
            val db = android.webkit.WebViewDatabase.getInstance(AppContext.application)
            db.clearFormData()
            db.clearHttpAuthUsernamePassword()
            Logger3.debug("WebDataManager: system webview database cleared")
        }.onFailure { log("clearWebViewDatabase system failed: ${it.message}") }
    }

    private fun clearGeolocation() {
        runCatching {
            GeolocationPermissions.getInstance().clearAll()
            Logger3.debug("WebDataManager: x5 geolocation permissions cleared")
        }.onFailure { log("clearGeolocationPermissions x5 failed: ${it.message}") }

        runCatching {
            android.webkit.GeolocationPermissions.getInstance().clearAll()
            Logger3.debug("WebDataManager: system geolocation permissions cleared")
        }.onFailure { log("clearGeolocationPermissions system failed: ${it.message}") }
    }

    /**
     * Reads "ClearCacheOnAccountSwitch" with false as the default, and treats any exception from
     * the service lookup as disabled.
     */
    private fun isClearEnabled(): Boolean = runCatching {
        ServiceLocator.get(IConfigService::class.java)
            .getBoolean("ClearCacheOnAccountSwitch", false)
    }.getOrDefault(false)

    /**
     * Each failure goes both to the error log, prefixed with the object name, and to the webview
     * error report under the "webdata" tag.
     */
    private fun log(msg: String) {
        Logger3.error("WebDataManager: $msg")
        ReporterHub.reportError(KModule.webview, "webdata", msg)
    }
}
