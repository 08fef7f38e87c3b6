package com.cybelio.kmm.api

import response.ServiceResponse as CallResult
import loginservice.LoginService
import kotlinx.serialization.json.JsonObject

/**
 * Routes a call by method name to the service and reports through [CallResult]:
 * 0 on success, -1 for an unknown method, -2 for a blacklisted method,
 * -3 when the call fails.
 */
object ISecurityLevelServiceDispatcher {
    fun dispatch(svc: LoginService, method: String, params: JsonObject, callback: (CallResult) -> Unit) {
        when (method) {
            "getCurrentSecurityLevel" -> {
                try {
                    // The result is returned as its toString() text, not JSON-encoded.
                    val result = svc.getCurrentSecurityLevel()
                    callback(CallResult(0, "ok", result.toString()))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'getCurrentSecurityLevel': ${t.message}", null))
                }
            }
            "upgradeSecurityLevel" -> {
                // Blacklisted methods never reach svc. They always report -2, whatever params
                // holds.
                callback(CallResult(-2, "method 'upgradeSecurityLevel' is blacklisted: 含裸 Any 入参（跨端无法序列化，一期不支持）", null))
            }
            "upgradeSecurityLevelByLoginForGuesture" -> {
                callback(CallResult(-2, "method 'upgradeSecurityLevelByLoginForGuesture' is blacklisted: 含裸 Any 入参（跨端无法序列化，一期不支持）", null))
            }
            else -> callback(CallResult(-1, "method not found: $method", null))
        }
    }
}
