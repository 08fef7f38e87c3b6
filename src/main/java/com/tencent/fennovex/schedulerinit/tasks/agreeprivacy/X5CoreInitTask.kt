/*
 * Starts the web view core and, in its init callback, reconciles cookies with login state. With no
 * login info, the whole cookie store is cleared. Otherwise, a non-empty list from
 * CookieAdapter.checkConsistency triggers a logout followed by a full login on the current top
 * activity. The task is not core and runs off the main thread without the main thread waiting.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import app.lifecycle2.ActivityTracker2
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.webview.IWebViewService
import com.tencent.fennovex.webview.cookie.CookieAdapter
import logging.LoggerFactory
import router2.ServiceLocator

class X5CoreInitTask : BaseTask() {
    override suspend fun doOnCreate(context: Context): Any?{
        val webService = ServiceLocator.get(IWebViewService::class.java)
        // Of the callback's arguments, only jdetectData is used: onX5Inited gets true only when it
        // is exactly true, so null gives false. success and errorCode do not affect the cookie
        // handling.
        webService.initialize(
            context
        ) { success, errorCode, userData, jdetectData ->
            CookieAdapter.onX5Inited(jdetectData == true)
            // 检查当前是否已登录
            val cookieInfo = KCookieHelper.getCookieInfo()
            // An expired login also counts as logged in, so expired sessions go to the consistency
            // check instead of having their cookies cleared.
            val isLoggedIn = cookieInfo.hasLoginInfo() || cookieInfo.isLoginExpired()
            if (!isLoggedIn) {
                // 未登录，清空所有cookie
                CookieAdapter.removeAllCookieSync()
                LoggerFactory.getLogger("X5CoreInitTask").info("no login. clear all cookie")
            } else {
                try {
                    val cookies =
                        CookieAdapter.checkConsistency("X5CoreInitTask")
                    // A non-empty result lists the inconsistent cookies; it is logged with its
                    // size before logout.
                    if (cookies.isNotEmpty()) {
                        // Cookie不一致，执行退出登录
                        LoggerFactory.getLogger("X5CoreInitTask").error(
                            "cookie inconsistent, logout. count=" + cookies.size + " detail=" + cookies
                        )
                        ServiceLocator.get(ILoginService::class.java).apply {
                            // The logout callback ignores its result and code and always starts
                            // loginFull with the top activity and null for the other arguments.
                            logout { ret, code, errorMessage, data -> //自动登录
                                loginFull(ActivityTracker2.getInstance().topActivity, null, null, null);
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any Throwable from the consistency check or the logout call is logged and
                    // not rethrown.
                    LoggerFactory.getLogger("X5CoreInitTask").error("checkAndFixCookieConsistency error: $e")
                }
            }
        }
        return null
    }
    
    /**
     * Runs only in the process named "com.tencent.fennovex", off the main thread and without
     * the main thread waiting.
     */
    override fun runProcess(): List<String?>? {
        return listOf<String?>(
            "com.tencent.fennovex"
        )
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false;
    }

    override fun getTaskName(): String {
        return "X5CoreInitTask"
    }
}
