/*
 * Receives the outcome of a session refresh started by JsLogin's renewal action. A non-zero result
 * logs the user out passively with the request's msg and reports the logout result to JS. Zero
 * copies the stored cookies into the web view.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.app.Activity
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.sdk_impl.bridge.BridgeLogger
import com.tencent.fennovex.webview.cookie.CookieAdapter
import analytics.ReporterHub
import listener.RenewalListener
import router2.ServiceLocator

class RenewalCallback(private val map: Map<String, Any?>, private val activity: Activity, private val callback: (Map<String, Any?>) -> Unit) :
    RenewalListener {
    override fun onResult(result: Int) {
        if (result != 0) {
            // 续期失败，登出
            ReporterHub.reportInfo(
                KModule.jssdk, JsLogin.getTag(), "renewal fail, login"
            )
            val msg = BridgeLogger.getStringOrDefault(map, "msg", "")
            // Only the logout's code and message reach JS, as retcode and retmsg with empty data.
            ServiceLocator.get(ILoginService::class.java).passiveLogout(activity, msg) { s, i, s1, s2 ->
                callback(mapOf("retcode" to i, "retmsg" to s1, "data" to emptyMap<String, Any>()))
            }
            return
        }

        // On success, the stored login cookies are synced to the web view. The JS callback is not
        // called on this path.
        CookieAdapter.syncCookie2CookieManager()
    }
}
