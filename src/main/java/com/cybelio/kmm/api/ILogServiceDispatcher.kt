/*
 * Turns a method name plus JSON parameters into a call on the storage service for the two log
 * methods, and reports the outcome once through the callback instead of returning or throwing.
 * Each branch reads its string fields, invokes the service and then reports code 0. Any throwable
 * from reading or from the call becomes code -3, carrying the method name and the message.
 */
package com.cybelio.kmm.api

import response.ServiceResponse as CallResult
import storageservice.StorageService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Routes a call by method name to the service and reports through [CallResult]:
 * 0 on success, -1 for an unknown method, -3 when decoding or the call fails.
 */
object ILogServiceDispatcher {
    fun dispatch(svc: StorageService, method: String, params: JsonObject, callback: (CallResult) -> Unit) {
        when (method) {
            "info" -> {
                try {
                    // A missing key and a JSON null both give an empty string. A value that is an
                    // object or array makes jsonPrimitive throw, and the catch reports that as -3.
                    val module = params["module"]?.jsonPrimitive?.contentOrNull ?: ""
                    val business = params["business"]?.jsonPrimitive?.contentOrNull ?: ""
                    val message = params["message"]?.jsonPrimitive?.contentOrNull ?: ""
                    svc.reportInfo(module, business, message)
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'info': ${t.message}", null))
                }
            }
            "error" -> {
                try {
                    val module = params["module"]?.jsonPrimitive?.contentOrNull ?: ""
                    val business = params["business"]?.jsonPrimitive?.contentOrNull ?: ""
                    val message = params["message"]?.jsonPrimitive?.contentOrNull ?: ""
                    // extData is optional, and any value other than an object passes null. Each
                    // entry must be a primitive, and a JSON null entry becomes the text "null", so
                    // {"k":null} arrives as k mapped to "null".
                    val ext = params["extData"] as? JsonObject
                    val extData = ext?.mapValues { it.value.jsonPrimitive.content }
                    svc.reportError(module, business, message, extData)
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'error': ${t.message}", null))
                }
            }
            else -> callback(CallResult(-1, "method not found: $method", null))
        }
    }
}
