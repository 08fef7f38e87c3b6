/*
 * JavaScript bridge handlers for getting, setting and changing the safe password. Each launches a
 * coroutine on the app scope and runs the password UI or service call. It then passes the code and
 * message to the callback as a JsResponse map with an empty third field.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.content.Context

import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.safecenter.auth.PasswdAuther

import coroutine.AppCoroutineScope as AppScopes

import jsbridge.JsResponse

import kotlinx.coroutines.launch

import passwd.PasswdResultParser

import router2.ServiceLocator

import toast.ToastUtil

class JsPasswdPay(context:Context) {
    private val context:Context = context
    fun getContext():Context{
        return context
    }

    fun getSafePassword(callback: (Map<String, Any>) -> Unit) {
        AppScopes.get().launch {
            // Unlike the other two handlers, this result reaches the response without going
            // through PasswdResultParser.
            val (code, msg) = PasswdAuther.showPasswdInputUIAndGetResult()
            val outMap = JsResponse.createResponse(code, msg, "")
            callback(outMap)
        }
    }

    fun setSafePassword(callback: (Map<String, Any>) -> Unit) {
        AppScopes.get().launch {
            val (code, msg) = ServiceLocator.get(ISafeCenterService::class.java).setSafePassword(getContext())
            val parseResp = PasswdResultParser.parse(code, msg)
            // Code 0 shows a success toast and refreshes the safe key set. Any other code except
            // 1000 shows the parsed message as a toast, and 1000 shows nothing. Every path still
            // calls callback.
            if (parseResp.first == 0) {
                ToastUtil.show("密码设置成功")
                ServiceLocator.get(ISafeCenterService::class.java).getAndUpdateSafeKeySet()
            } else if (parseResp.first != 1000) {
                ToastUtil.show(parseResp.second)
            }
            val outMap = JsResponse.createResponse(parseResp.first, parseResp.second, "")
            callback(outMap)
        }
    }

    fun changeSafePassword(scene: Int, authenChannels: IntArray, callback: (Map<String, Any>) -> Unit) {
        AppScopes.get().launch {
            val resp = PasswdAuther.prepareModifyPassword(getContext(), scene, authenChannels)
            val parseResp = PasswdResultParser.parse(resp.first, resp.second)

            // Only success shows a toast here; failures reach the page just through the callback's
            // code and message.
            if (parseResp.first == 0) {
                ToastUtil.show("密码修改成功")
            }
            val outMap = JsResponse.createResponse(parseResp.first, parseResp.second, "")
            callback(outMap)
        }
    }
}
