/*
 * Runs face verification for a bridge message on the app coroutine scope and answers through the
 * callback.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.content.Context
import com.tencent.fennovex.safecenter.auth.BaseAuther
import coroutine.AppCoroutineScope
import jsbridge.ErrorCodeSource
import jsbridge.JsResponse
import kotlinx.coroutines.launch

object ApiWrapper {

    /**
     * Huiyan 人脸识别
     */
    @JvmStatic
    fun startHuiYanFaceVerify(context: Context, msg: Map<String, Any?>, callback: (Any?) -> Unit) {
        AppCoroutineScope.scope.launch {
            // A missing token becomes the text "null", because toString is called on the nullable
            // map value.
            val verifyToken = msg["token"].toString()
            // The result's first part is cast to Int; this msg shadows the parameter from here on.
            val (errorCode, msg) = BaseAuther.startFaceAuth2(context, verifyToken).let { (it.first as Int) to it.second.toString() }
            // The success code or 0 passes through; any other code, e.g. 5, becomes -1 while
            // errorCode keeps 5.
            val jsRet = if (errorCode == ErrorCodeSource.successCode() || errorCode == 0) {
                //视为成功
                errorCode
            } else {
                //视为失败
                -1
            }
            callback.invoke(
                JsResponse.createResponse(
                    jsRet, msg, mapOf(
                        "errorCode" to errorCode,
                        "errorMsg" to msg
                    )
                )
            )
        }
    }
}
