/*
 * Translates method names into calls on IBadgeService: six take no arguments and setBadgeCount
 * takes a count from params. None of them returns data. Each success reports code 0, "ok" and a
 * null payload, so a caller learns only whether the call threw.
 */
package com.cybelio.kmm.api

import response.ServiceResponse as DispatchResult
import service.IBadgeService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.intOrNull

/** 按方法名分发 badge 域的 7 个方法；setBadgeCount 缺少 count 时按 0 处理，未知方法返回 -1，调用异常返回 -3。 */
object IBadgeServiceDispatcher {
    /**
     * params is read only by setBadgeCount.
     */
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(svc: IBadgeService, method: String, params: JsonObject, callback: (DispatchResult) -> Unit) {
        when (method) {
            "clearBadge" -> {
                try {
                    svc.clearBadge()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'clearBadge': " + t.message, null))
                }
            }
            "forceUpdate" -> {
                try {
                    svc.forceUpdate()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'forceUpdate': " + t.message, null))
                }
            }
            "onAppBackground" -> {
                try {
                    svc.onAppBackground()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'onAppBackground': " + t.message, null))
                }
            }
            "onAppForeground" -> {
                try {
                    svc.onAppForeground()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'onAppForeground': " + t.message, null))
                }
            }
            "setBadgeCount" -> {
                try {
                    // intOrNull parses the primitive's content, so {"count":5} and {"count":"5"}
                    // both give 5. A missing key, JSON null, "abc" or 3.5 all give null and fall
                    // back to 0. A count that is an object or array makes jsonPrimitive throw,
                    // reported as -3.
                    svc.setBadgeCount(params["count"]?.jsonPrimitive?.intOrNull ?: 0)
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'setBadgeCount': " + t.message, null))
                }
            }
            "startMonitor" -> {
                try {
                    // Nothing here records whether monitoring is running, so start and stop are
                    // forwarded independently in whatever order callers send them.
                    svc.startMonitor()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'startMonitor': " + t.message, null))
                }
            }
            "stopMonitor" -> {
                try {
                    svc.stopMonitor()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'stopMonitor': " + t.message, null))
                }
            }
            else -> callback(DispatchResult(-1, "method not found: $method", null))
        }
    }
}
