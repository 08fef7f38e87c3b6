/*
 * Exposes two image-auditing calls on KmmSessionModule under method names and rejects four other
 * names with code -2 before touching the module. The supported methods take strings and an array
 * from params and decode an Options object from JSON text under "options". They then forward the
 * CosResult from the module's callback as JSON text encoded by JsonProvider. Failures before or
 * inside that callback are reported as -3.
 */
package com.cybelio.kmm.api

import com.cybelio.kmm.kcos.CosResult
import com.cybelio.kmm.kcos.Options
import response.ServiceResponse as DispatchResult
import j2.JsonProvider as CosJsonProvider
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kmmsession.KmmSessionModule

/** 按方法名分发 file_cos 域的 6 个方法；getBytesUrl/getFilesUrl/getBase64ImageUrl/getFilesImageUrl 含回调型入参，直接返回 -2。 */
object IFileCOSServiceDispatcher {
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(svc: KmmSessionModule, method: String, params: JsonObject, callback: (DispatchResult) -> Unit) {
        when (method) {
            "getBytesUrl" -> callback(DispatchResult(-2, "method 'getBytesUrl' is blacklisted: 含函数/回调型入参（非结果回调，一期不支持）", null))
            "getFilesUrl" -> callback(DispatchResult(-2, "method 'getFilesUrl' is blacklisted: 含函数/回调型入参（非结果回调，一期不支持）", null))
            "getBase64ImageUrl" -> callback(DispatchResult(-2, "method 'getBase64ImageUrl' is blacklisted: 含函数/回调型入参（非结果回调，一期不支持）", null))
            "getFilesImageUrl" -> callback(DispatchResult(-2, "method 'getFilesImageUrl' is blacklisted: 含函数/回调型入参（非结果回调，一期不支持）", null))
            "getImageAuditing" -> {
                try {
                    // A missing sceneId or key is passed on as an empty string rather than
                    // rejected. "options" is required: if it is absent, getValue throws and the
                    // result is -3, and its content must be Options JSON text.
                    svc.getImageAuditing(params["sceneId"]?.jsonPrimitive?.contentOrNull ?: "", params["key"]?.jsonPrimitive?.contentOrNull ?: "", CosJsonProvider.json().decodeFromString(Options.serializer(), params.getValue("options").jsonPrimitive.content)) { cbValue ->
                        try {
                            // This runs inside the module's callback, possibly after dispatch has
                            // returned, so it has its own catch.
                            callback(DispatchResult(0, "ok", CosJsonProvider.json().encodeToString(CosResult.serializer(), cbValue)))
                        } catch (t: Throwable) {
                            callback(DispatchResult(-3, "callback error in 'getImageAuditing': " + t.message, null))
                        }
                    }
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'getImageAuditing': " + t.message, null))
                }
            }
            "getImagesAuditing" -> {
                try {
                    // "keys" must be a JsonArray. If it is absent or another type, the safe cast
                    // gives null and an empty array is sent, so {"keys":"a"} audits zero keys. An
                    // array element that is an object makes jsonPrimitive throw, reported as -3.
                    svc.getImagesAuditing(params["sceneId"]?.jsonPrimitive?.contentOrNull ?: "", (params["keys"] as? JsonArray)?.map { it.jsonPrimitive.content }?.toTypedArray() ?: emptyArray(), CosJsonProvider.json().decodeFromString(Options.serializer(), params.getValue("options").jsonPrimitive.content)) { cbValue ->
                        try {
                            callback(DispatchResult(0, "ok", CosJsonProvider.json().encodeToString(CosResult.serializer(), cbValue)))
                        } catch (t: Throwable) {
                            callback(DispatchResult(-3, "callback error in 'getImagesAuditing': " + t.message, null))
                        }
                    }
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'getImagesAuditing': " + t.message, null))
                }
            }
            else -> callback(DispatchResult(-1, "method not found: $method", null))
        }
    }
}
