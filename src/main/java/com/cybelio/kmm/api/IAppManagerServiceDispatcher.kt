/*
 * Routes a method name to a call on AppManagerService and turns the result into the payload string
 * of a DispatchResult. Data classes are encoded with JsonProvider's shared Json and an explicit
 * serializer, string results become JSON literals, other values use toString, and calls with no
 * result send a null payload. Two popup methods decode a request from params "req" and reply from
 * inside the service's own callback, so their DispatchResult arrives whenever that callback fires.
 * Public method names do not always match the service calls, e.g. "isForceUpdate" invokes
 * isForceUpgrade.
 */
package com.cybelio.kmm.api

import com.cybelio.kmm.service.appmanager.AppUpdateInfo
import com.cybelio.kmm.service.appmanager.QueryPopupReq
import com.cybelio.kmm.service.appmanager.QueryPopupRsp
import com.cybelio.kmm.service.appmanager.ReportPopupReq
import com.cybelio.kmm.service.appmanager.UpdateRemindData
import appmanager.AppManagerService
import response.ServiceResponse as DispatchResult
import j2.JsonProvider
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/** 按方法名分发 app_mgr 域的 10 个方法；带结果回调的方法在回调里返回结果，未知方法返回 -1，调用异常返回 -3。 */
object IAppManagerServiceDispatcher {
    /**
     * params is read only by the two popup branches.
     */
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(svc: AppManagerService, method: String, params: JsonObject, callback: (DispatchResult) -> Unit) {
        when (method) {
            "getLatestAppInfo" -> {
                try {
                    val cbValue = svc.getAppUpdateInfo()
                    // The explicit AppUpdateInfo serializer yields JSON object text; an encoding
                    // failure is caught like a service failure and reported as -3.
                    callback(DispatchResult(0, "ok", JsonProvider.json().encodeToString(AppUpdateInfo.serializer(), cbValue)))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'getLatestAppInfo': " + t.message, null))
                }
            }
            "isForceUpdate" -> {
                try {
                    val cbValue = svc.isForceUpgrade()
                    callback(DispatchResult(0, "ok", cbValue.toString()))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'isForceUpdate': " + t.message, null))
                }
            }
            "fetchAppUpdateInfo" -> {
                try {
                    // No data comes back from this call; success means only that checkAppUpgrade
                    // returned without throwing, and the payload is null.
                    svc.checkAppUpgrade()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'fetchAppUpdateInfo': " + t.message, null))
                }
            }
            "gotoAppStore" -> {
                try {
                    svc.showUpgradeDialog()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'gotoAppStore': " + t.message, null))
                }
            }
            "updateRemindUniqKey" -> {
                try {
                    val cbValue = svc.getUpdateRemindUniqueKey()
                    // JsonPrimitive makes the key a quoted JSON string, e.g. k1 becomes "k1".
                    callback(DispatchResult(0, "ok", JsonPrimitive(cbValue).toString()))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'updateRemindUniqKey': " + t.message, null))
                }
            }
            "getUpdateRemindData" -> {
                try {
                    val cbValue = svc.getUpdateRemindData()
                    callback(DispatchResult(0, "ok", JsonProvider.json().encodeToString(UpdateRemindData.serializer(), cbValue)))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'getUpdateRemindData': " + t.message, null))
                }
            }
            "forceAppUpgradeIfConfiged" -> {
                try {
                    svc.forceAppUpgradeIfConfiged()
                    callback(DispatchResult(0, "ok", null))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'forceAppUpgradeIfConfiged': " + t.message, null))
                }
            }
            "checkShouldShowUpdateFromVersionManager" -> {
                try {
                    val cbValue = svc.needUpgradeRemind()
                    callback(DispatchResult(0, "ok", cbValue.toString()))
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'checkShouldShowUpdateFromVersionManager': " + t.message, null))
                }
            }
            "reportToPopupSystem" -> {
                try {
                    // "req" must be a JSON primitive whose content is itself ReportPopupReq JSON
                    // text, e.g. {"req":"{...}"}. getValue throws if "req" is absent and
                    // jsonPrimitive throws if it is an object. Both cases surface as -3 before the
                    // service is reached.
                    svc.reportPopup(JsonProvider.json().decodeFromString(ReportPopupReq.serializer(), params.getValue("req").jsonPrimitive.content)) { cbValue ->
                        try {
                            // This lambda may run after dispatch returns, outside the outer try,
                            // so it has its own catch labelled as a callback error.
                            callback(DispatchResult(0, "ok", cbValue.toString()))
                        } catch (t: Throwable) {
                            callback(DispatchResult(-3, "callback error in 'reportToPopupSystem': " + t.message, null))
                        }
                    }
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'reportToPopupSystem': " + t.message, null))
                }
            }
            "queryInfoFromPopupSystem" -> {
                try {
                    // Same "req" rule as reportToPopupSystem, but the text is decoded as
                    // QueryPopupReq.
                    svc.queryPopupInfo(JsonProvider.json().decodeFromString(QueryPopupReq.serializer(), params.getValue("req").jsonPrimitive.content)) { cbValue ->
                        try {
                            // The callback value is cast to QueryPopupRsp; any other type throws
                            // ClassCastException, which is reported as a -3 callback error.
                            callback(DispatchResult(0, "ok", JsonProvider.json().encodeToString(QueryPopupRsp.serializer(), cbValue as QueryPopupRsp)))
                        } catch (t: Throwable) {
                            callback(DispatchResult(-3, "callback error in 'queryInfoFromPopupSystem': " + t.message, null))
                        }
                    }
                } catch (t: Throwable) {
                    callback(DispatchResult(-3, "dispatch error in 'queryInfoFromPopupSystem': " + t.message, null))
                }
            }
            else -> callback(DispatchResult(-1, "method not found: $method", null))
        }
    }
}
