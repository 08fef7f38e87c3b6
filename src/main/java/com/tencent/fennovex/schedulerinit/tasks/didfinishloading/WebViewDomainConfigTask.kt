/*
 * Brings WebView cookies in line with the login state at startup. If the stored cookie shows a
 * user or guest login, it is first copied into the cookie manager. Then a consistency check runs,
 * and any mismatch logs the user out and starts a full login again. Errors from the check are
 * logged and do not fail the task.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.webview.cookie.CookieAdapter
import app.lifecycle2.ActivityTracker2
import logging.LoggerFactory
import router2.ServiceLocator

class WebViewDomainConfigTask: BaseTask() {
    override suspend fun doOnCreate(context: Context): Any? {
        val cookieInfo = KCookieHelper.getCookieInfo()
        // A cookie with neither user nor guest login skips the sync, but the consistency check
        // below still runs.
        if (cookieInfo.isUserLogin() || cookieInfo.isGuestLogin()) {
            CookieAdapter.syncCookie2CookieManager()
        }

        // 检查 Cookie 一致性，不一致则登出并重新登录
        runCatching {
            // runCatching only covers code that runs during this call. A failure inside the logout
            // callback, if that callback runs later, is not caught here.
            val inconsistencies = CookieAdapter.checkConsistency("WebViewDomainConfigTask")
            if (inconsistencies.isNotEmpty()) {
                LoggerFactory.getLogger("WebViewDomainConfigTask").e(
                    "cookie inconsistent, logout. count=${inconsistencies.size} detail=$inconsistencies"
                )
                val loginService = ServiceLocator.getService(ILoginService::class.java)
                // The new login starts from the logout callback, so it runs only after logout
                // reports back. It uses whatever Activity is on top at that moment, which may be
                // null.
                loginService.logout { _, _, _, _ ->
                    loginService.loginFull(ActivityTracker2.instance.topActivity, null, null, null)
                }
            }
        }.exceptionOrNull()?.let { e ->
            LoggerFactory.getLogger("WebViewDomainConfigTask").e("checkAndFixCookieConsistency error: $e")
        }

        return null
    }

    override fun getTaskName(): String {
       return "WebViewDomainConfigTask"
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun callCreateOnMainThread(): Boolean {
        // Among these tasks, this is the only one that returns true here.
        return true
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}
