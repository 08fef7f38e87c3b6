/*
 * Bridges JSON calls to the session service's tab and A/B test operations, and reports each
 * outcome through the callback with 0, -1, -2 or -3. Scalar results travel as toString text.
 * Structured results travel as JSON text built by the codec with the TabbarMeta and ABTResult
 * serializers, and the one structured input is decoded with that same codec. The method that takes
 * a callback parameter is refused with -2 and never reaches the service.
 */
package com.cybelio.kmm.api

import com.cybelio.kmm.service.tab.ABTResult
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import response.ServiceResponse as CallResult
import j2.JsonProvider as JsonCodec
import sessionservice.SessionService
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Routes a call by method name to the service and reports through [CallResult]:
 * 0 on success, -1 for an unknown method, -2 for a blacklisted method,
 * -3 when decoding or the call fails.
 */
object ITabServiceDispatcher {
    fun dispatch(svc: SessionService, method: String, params: JsonObject, callback: (CallResult) -> Unit) {
        // Scratch string shared by the setTabListFromUserInfo and notify branches. It starts empty
        // and is overwritten only when the key holds a non-null primitive, so a missing tabList or
        // scene reaches the service as an empty string.
        var s1 = ""
        when (method) {
            "setTabListFromUserInfo" -> {
                try {
                    params["tabList"]?.jsonPrimitive?.contentOrNull?.let { s1 = it }
                    svc.setTabListFromUserInfo(s1)
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'setTabListFromUserInfo': ${t.message}", null))
                }
            }
            "setTabMetaChangedCallback" -> {
                // Answered with -2 without touching the service, so no tab meta callback is ever
                // registered through this dispatcher, while clearTabMetaChangedCallback still goes
                // through.
                callback(CallResult(-2, "method 'setTabMetaChangedCallback' is blacklisted: 含函数/回调型入参（非结果回调，一期不支持）", null))
            }
            "clearTabMetaChangedCallback" -> {
                try {
                    svc.clearTabMetaChangedCallback()
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'clearTabMetaChangedCallback': ${t.message}", null))
                }
            }
            "notify" -> {
                try {
                    params["scene"]?.jsonPrimitive?.contentOrNull?.let { s1 = it }
                    // Unlike scene, this value stays nullable: when it is absent or JSON null,
                    // notifyScene receives null rather than an empty string.
                    val userFeatureConfJson = params["userFeatureConfJson"]?.jsonPrimitive?.contentOrNull
                    // The wire name is notify while the service method is notifyScene, and callers
                    // must send the former.
                    svc.notifyScene(s1, userFeatureConfJson)
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'notify': ${t.message}", null))
                }
            }
            "setABTestParams" -> {
                try {
                    // Missing or non-array values give empty arrays. Each element's content is
                    // taken, so ["a", 1, null] becomes "a", "1", "null", while a nested object or
                    // array element throws and yields -3.
                    val moduleCodeList: Array<String> = (params["moduleCodeList"] as? JsonArray)?.map { it.jsonPrimitive.content }?.toTypedArray() ?: emptyArray()
                    val expIdList: Array<String> = (params["expIdList"] as? JsonArray)?.map { it.jsonPrimitive.content }?.toTypedArray() ?: emptyArray()
                    svc.setABTestParams(moduleCodeList, expIdList)
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'setABTestParams': ${t.message}", null))
                }
            }
            "getTabbarMeta" -> {
                try {
                    val result = svc.getTabbarMeta()
                    // The result is sent as JSON text in the data slot, so the caller must decode
                    // it with a matching TabbarMeta schema.
                    callback(CallResult(0, "ok", JsonCodec.json().encodeToString(TabbarMeta.serializer(), result)))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'getTabbarMeta': ${t.message}", null))
                }
            }
            "getABTest" -> {
                try {
                    val result = svc.getABTest()
                    callback(CallResult(0, "ok", JsonCodec.json().encodeToString(ABTResult.serializer(), result)))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'getABTest': ${t.message}", null))
                }
            }
            "forceEnableV2" -> {
                try {
                    svc.forceEnableV2()
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'forceEnableV2': ${t.message}", null))
                }
            }
            "checkIfShowingMetaChanged" -> {
                try {
                    // showingMeta must be present, since getValue throws otherwise and the branch
                    // reports -3. It must also be a JSON string whose content is serialized
                    // TabbarMeta, as in {"showingMeta":"{...}"}. A nested object fails at
                    // jsonPrimitive.
                    val showingMeta: TabbarMeta = JsonCodec.json().decodeFromString(TabbarMeta.serializer(), params.getValue("showingMeta").jsonPrimitive.content)
                    val result = svc.checkIfShowingMetaChanged(showingMeta)
                    callback(CallResult(0, "ok", result.toString()))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'checkIfShowingMetaChanged': ${t.message}", null))
                }
            }
            "refreshMetaAndCallTabModuleIfChanged" -> {
                try {
                    svc.refreshMetaAndCallTabModuleIfChanged()
                    callback(CallResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(CallResult(-3, "dispatch error in 'refreshMetaAndCallTabModuleIfChanged': ${t.message}", null))
                }
            }
            else -> callback(CallResult(-1, "method not found: $method", null))
        }
    }
}
