/*
 * Maps a method-name string onto one of three reads from a NetworkService and reports the outcome
 * through the callback as a DispatchResult. The result is a code, a message and an optional
 * payload string. On success the code is 0 and the message is "ok"; params is never read here.
 */
package com.cybelio.kmm.api

import networkservice.NetworkService
import response.ServiceResponse as DispatchResult
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** 按方法名分发 account 域的 3 个方法；未知方法返回 -1，调用异常返回 -3。 */
object IAccountServiceDispatcher {
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(svc: NetworkService, method: String, params: JsonObject, callback: (DispatchResult) -> Unit) {
        when (method) {
            "getQluin" -> {
                try {
                    val cbValue = svc.getQluin()
                    // Wrapping in JsonPrimitive before toString turns a string result into a
                    // quoted, escaped JSON literal, so abc is sent as "abc", whereas the other two
                    // branches send plain toString text.
                    callback(DispatchResult(0, "ok", JsonPrimitive(cbValue).toString()))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'getQluin': " + t.message, null))
                }
            }
            "isLoginExpire" -> {
                try {
                    // isLoginExpire is read as a property rather than called, and its toString
                    // text becomes the payload.
                    val cbValue = svc.isLoginExpire
                    callback(DispatchResult(0, "ok", cbValue.toString()))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'isLoginExpire': " + t.message, null))
                }
            }
            "getAccountType" -> {
                try {
                    val cbValue = svc.getAccountType()
                    callback(DispatchResult(0, "ok", cbValue.toString()))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'getAccountType': " + t.message, null))
                }
            }
            else -> callback(DispatchResult(-1, "method not found: $method", null))
        }
    }
}
