/*
 * Routes a call, named by service and method, to the dispatcher object for that service. Calls can
 * arrive as one JSON envelope text, as parsed parts for which the instance is looked up in
 * KServiceEngine, or with an instance the caller already holds. The two text entry points parse
 * their input, leaving an empty object when the text cannot be read. They wrap the callback so
 * each ServiceResponse is turned into text by toEnvelope. The method "__cancel__" is handled
 * before any lookup: it cancels a subscription in SubscriptionRegistry and sends no response.
 */
package com.cybelio.kmm.api

import com.cybelio.kmm.engine.KServiceEngine
import networkservice.NetworkService
import appmanager.AppManagerService
import response.ServiceResponse
import service.IBadgeService
import storageservice.StorageService
import service.IPushService
import loginservice.LoginService
import sessionservice.SessionService
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import testing.ITestService
import kmmsession.KmmSessionModule
import runtime.SubscriptionRegistry

/**
 * KMM 统一调度器。
 *
 * 每个 service 的 dispatch 逻辑独立为单独的 object（如 [ISecurityLevelServiceDispatcher]）。
 * 本类仅做预分发：取 service 实例 + 按 service name 分发到对应 dispatcher。
 */
object KmmServiceDispatcher {

    /** The interface that each wire name stands for, where the two names differ. */
    private val serviceKeys = mapOf(
        "IAccountService" to NetworkService::class, "ILogService" to StorageService::class,
        "ITabService" to SessionService::class, "ISecurityLevelService" to LoginService::class,
        "IFileCOSService" to KmmSessionModule::class, "IAppManagerService" to AppManagerService::class,
    )

    fun dispatch(
        envelopeJson: String,
        callback: (String) -> Unit
    ) {
        // Text that is not valid JSON, or that is not an object, is replaced by an empty object.
        // Service and method then both read as empty strings.
        val envelope = runCatching { Json.parseToJsonElement(envelopeJson).jsonObject }.getOrElse { JsonObject(emptyMap()) }
        val service = envelope["service"]?.jsonPrimitive?.contentOrNull ?: ""
        val method = envelope["method"]?.jsonPrimitive?.contentOrNull ?: ""
        val params = envelope["params"]?.jsonObject ?: JsonObject(emptyMap())

        dispatch(service, method, params) { response -> callback(response.toEnvelope()) }
    }

    fun dispatch(
        service: String,
        method: String,
        params: JsonObject,
        callback: (ServiceResponse) -> Unit
    ) {
        // Cancel needs no registered service instance and invokes no callback. A missing
        // "__subId__" passes an empty string to cancel.
        if (method == "__cancel__") {
            val subId = params["__subId__"]?.jsonPrimitive?.contentOrNull ?: ""
            SubscriptionRegistry.cancel(subId)
            return
        }

        // Wire names found in serviceKeys are looked up by the qualified name of the mapped class,
        // so "ILogService" becomes StorageService's qualified name. Other names, such as
        // "ITestService", are used as given.
        val instance = KServiceEngine.getService(serviceKeys[service]?.qualifiedName ?: service)
        if (instance == null) {
            callback(ServiceResponse(-1, "service not found: $service", null))
            return
        }

        dispatch(service, instance, method, params, callback)
    }

    /**
     * This entry point is for callers that already hold the service instance and have the params
     * as JSON text. Text that cannot be read as an object becomes empty params.
     */
    fun dispatchEnvelope(
        service: String,
        instance: Any,
        method: String,
        paramsJson: String,
        callback: (String) -> Unit
    ) {
        val params = runCatching { Json.parseToJsonElement(paramsJson).jsonObject }.getOrElse { JsonObject(emptyMap()) }
        dispatch(service, instance, method, params) { response -> callback(response.toEnvelope()) }
    }

    fun dispatch(
        service: String,
        instance: Any,
        method: String,
        params: JsonObject,
        callback: (ServiceResponse) -> Unit
    ) {
        // The cancel check is repeated because callers can reach this overload directly, without
        // going through the lookup overload.
        if (method == "__cancel__") {
            val subId = params["__subId__"]?.jsonPrimitive?.contentOrNull ?: ""
            SubscriptionRegistry.cancel(subId)
            return
        }

        // The wire name picks both the dispatcher and the type the instance is cast to. An
        // instance of another type makes the cast throw a ClassCastException before any dispatcher
        // runs, and no callback is called.
        when (service) {
            "ISecurityLevelService" -> ISecurityLevelServiceDispatcher.dispatch(instance as LoginService, method, params, callback)
            "ILogService" -> ILogServiceDispatcher.dispatch(instance as StorageService, method, params, callback)
            "ITestService" -> ITestServiceDispatcher.dispatch(instance as ITestService, method, params, callback)
            "IAccountService" -> IAccountServiceDispatcher.dispatch(instance as NetworkService, method, params, callback)
            "IPushService" -> IPushServiceDispatcher.dispatch(instance as IPushService, method, params, callback)
            "IBadgeService" -> IBadgeServiceDispatcher.dispatch(instance as IBadgeService, method, params, callback)
            "ITabService" -> ITabServiceDispatcher.dispatch(instance as SessionService, method, params, callback)
            "IFileCOSService" -> IFileCOSServiceDispatcher.dispatch(instance as KmmSessionModule, method, params, callback)
            "IAppManagerService" -> IAppManagerServiceDispatcher.dispatch(instance as AppManagerService, method, params, callback)
            else -> callback(ServiceResponse(-1, "no dispatcher for service: $service", null))
        }
    }

}
