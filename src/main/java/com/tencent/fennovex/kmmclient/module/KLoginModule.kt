/*
 * Handles the login call by starting a full login on the main thread and reporting the outcome
 * through the callback as retcode 0 or -1. A string schema parameter is URL-encoded and passed to
 * the login service as an extra value.
 */
package com.tencent.fennovex.kmmclient.module

import android.os.Handler
import android.os.Looper
import com.tencent.fennovex.login.ILoginService
import java.net.URLEncoder
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import module.ErrorMappedModule
import router2.ServiceLocator

class KLoginModule: ErrorMappedModule() {

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun handle(funcName: String, params: Map<Any, Any?>?,
                        callback: ((Map<String, Any>) -> Unit)?): Any? {
        when(funcName) {
            "login" -> handler.post(Runnable {
                loginWithParams(params, callback)
            })
            else ->  callback?.invoke(mapOf("retcode" to -1, "msg" to "no function found: $funcName"))
        }
        return null
    }

    private fun loginWithParams(params: Map<Any, Any?>?, callback: ((Map<String, Any>) -> Unit)?) {
        var schemaParam: String? = null
        params?.get("schema")?.let {
            if (it is String) {
                // For example "a b" becomes "v1=a+b", while a non-string or missing schema passes
                // null.
                schemaParam = "v1=" + URLEncoder.encode(it)
            }
        }

        ServiceLocator.getService(ILoginService::class.java).apply {
            loginFull(
                ActivityTracker2.instance.getBottomActivity(),
                null, schemaParam
            ){ success, code, message, detail ->
                onLoginResult(callback, success, code, message, detail)
            }
        }
    }

    private fun onLoginResult(callback: ((Map<String, Any>) -> Unit)?,
                              success: Boolean, code: Int, message: String?, detail: Any?) {
        Logger3.log("login module back: $success")
        if (success) {
            callback?.invoke(mapOf("retcode" to 0))
        } else {
            // The detail value is dropped, and a failure reads like "code: 5, message: null".
            callback?.invoke(mapOf("retcode" to -1,
                "msg" to "code: $code, message: $message"))
        }
    }
}
