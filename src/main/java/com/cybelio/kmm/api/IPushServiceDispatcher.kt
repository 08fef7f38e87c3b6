/*
 * Maps method names from a JSON call onto the push service, with one branch per method and the
 * same pattern throughout: read any string parameters, invoke the service, then report through the
 * callback. A successful call reports 0, a throwable reports -3 with the method name and message,
 * and a name with no branch reports -1. The dispatcher keeps no state and enforces no order among
 * init, register and the other calls, so any ordering rule is left to the service.
 */
package com.cybelio.kmm.api

import response.ServiceResponse as CallResult
import service.IPushService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Routes a call by method name to the service and reports through [CallResult]:
 * 0 on success, -1 for an unknown method, -3 when decoding or the call fails.
 */
object IPushServiceDispatcher {
    fun dispatch(svc: IPushService, method: String, params: JsonObject, callback: (CallResult) -> Unit) {
        when (method) {
            "init" -> {
                try {
                    svc.init()
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'init': ${t.message}", null))
                }
            }
            "uploadPushToken" -> {
                try {
                    svc.uploadPushToken()
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'uploadPushToken': ${t.message}", null))
                }
            }
            "register" -> {
                try {
                    svc.register()
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'register': ${t.message}", null))
                }
            }
            "unregister" -> {
                try {
                    svc.unregister()
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'unregister': ${t.message}", null))
                }
            }
            "isNotificationEnabled" -> {
                try {
                    // This is the only branch that returns data, and it sends the result's
                    // toString text, so a Boolean true arrives as the string "true" in the data
                    // slot.
                    val result = svc.isNotificationEnabled()
                    callback(CallResult(0, "ok", result.toString()))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'isNotificationEnabled': ${t.message}", null))
                }
            }
            "onNotificationClicked" -> {
                try {
                    // Title and url default to empty strings when absent or JSON null, so the
                    // service is still called for a bare {} parameter object. A non-primitive
                    // value throws and is reported as -3.
                    val title = params["title"]?.jsonPrimitive?.contentOrNull ?: ""
                    val url = params["url"]?.jsonPrimitive?.contentOrNull ?: ""
                    svc.onNotificationClicked(title, url)
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'onNotificationClicked': ${t.message}", null))
                }
            }
            "onNotificationShowed" -> {
                try {
                    // Uses the same decoding as the click branch, so both notification events
                    // accept identical parameter shapes.
                    val title = params["title"]?.jsonPrimitive?.contentOrNull ?: ""
                    val url = params["url"]?.jsonPrimitive?.contentOrNull ?: ""
                    svc.onNotificationShowed(title, url)
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'onNotificationShowed': ${t.message}", null))
                }
            }
            else -> callback(CallResult(-1, "method not found: $method", null))
        }
    }
}
