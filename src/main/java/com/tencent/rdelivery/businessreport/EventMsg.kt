/*
 * Holds one business event and converts it to and from the JSON that BusinessReportManager stores
 * under eventUuid. The copy constructor lets the manager raise retryCount on a copy without
 * changing the batch list it sends. toJson writes configKey and subTaskId only when they are
 * non-empty, and ext_info only when extInfo has entries. fromJson fills in defaults for any key
 * that is missing.
 */
package com.tencent.rdelivery.businessreport

import org.json.JSONObject

/**
 * 业务事件上报 SDK 采集数据结构定义
 */
internal class EventMsg {
    var eventName: String = ""
    var errCode: Int = 0
    var cost: Long = 0

    // 命中采样率
    var sampling = 1
    var configKey: String = ""
    var subTaskId: String = ""

    var systemId: String = ""

    // 系统版本
    var osVersion: String = ""

    var sysVer: String = ""

    // SDK 版本
    var sdkVer: String = ""

    /**
     * Stays at -1 until the network status value is assigned.
     */
    var netType: Int = -1

    // 事件发生时间
    var eventTime: Long = 0

    /**
     * Raised by one before each send; the manager deletes the event once this reaches 5.
     */
    var retryCount: Int = 0

    // 随机生成的 uuid，用作本地存储的 key
    var eventUuid: String = ""

    // 扩展信息
    var extInfo: MutableMap<String, String> = LinkedHashMap()

    constructor()

    /**
     * extInfo is copied into a new LinkedHashMap, so later changes to the copy's map leave the
     * source unchanged.
     */
    constructor(eventMsg: EventMsg) {
        eventName = eventMsg.eventName
        errCode = eventMsg.errCode
        cost = eventMsg.cost
        sampling = eventMsg.sampling
        configKey = eventMsg.configKey
        subTaskId = eventMsg.subTaskId
        systemId = eventMsg.systemId
        osVersion = eventMsg.osVersion
        sysVer = eventMsg.sysVer
        sdkVer = eventMsg.sdkVer
        netType = eventMsg.netType
        eventTime = eventMsg.eventTime
        retryCount = eventMsg.retryCount
        eventUuid = eventMsg.eventUuid
        extInfo = LinkedHashMap(eventMsg.extInfo)
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            putOpt("event_name", eventName)
            putOpt("err_code", errCode)
            putOpt("cost", cost)
            putOpt("sampling", sampling)

            // Empty values are left out of the JSON, and fromJson's optString returns an empty
            // string for a missing key, so a round trip gives the same values.
            if (configKey.isNotEmpty()) putOpt("config_key", configKey)
            if (subTaskId.isNotEmpty()) putOpt("sub_task_id", subTaskId)

            putOpt("system_id", systemId)
            putOpt("sys_ver", sysVer)
            putOpt("sdk_ver", sdkVer)
            putOpt("net_type", netType)
            putOpt("event_time", eventTime)
            putOpt("retry_count", retryCount)
            putOpt("event_uuid", eventUuid)

            // ext_info 序列化为 JSONObject 或置空
            putOpt("ext_info", if (extInfo.isNotEmpty()) JSONObject(extInfo.toMap()) else null)
        }
    }

    companion object {
        /**
         * Missing numeric keys become 0 through optInt and optLong, so a stored event without
         * "sampling" reads back as 0 rather than the default of 1. Exceptions raised here reach
         * the caller, and loadEvents catches them with runCatching.
         */
        fun fromJson(jsonObject: JSONObject): EventMsg {
            return EventMsg().apply {
                eventName = jsonObject.optString("event_name", "")
                errCode = jsonObject.optInt("err_code")
                cost = jsonObject.optLong("cost")
                sampling = jsonObject.optInt("sampling")
                configKey = jsonObject.optString("config_key")
                subTaskId = jsonObject.optString("sub_task_id")
                systemId = jsonObject.optString("system_id", "")
                osVersion = jsonObject.optString("sys_ver", "")
                sysVer = jsonObject.optString("sys_ver", "")
                sdkVer = jsonObject.optString("sdk_ver", "")
                netType = jsonObject.optInt("net_type")
                eventTime = jsonObject.optLong("event_time")
                retryCount = jsonObject.optInt("retry_count")
                eventUuid = jsonObject.optString("event_uuid")

                // ext_info
                jsonObject.optJSONObject("ext_info")?.let { extObj ->
                    extInfo = extObj.keys().asSequence()
                        .map { key -> key to extObj.getString(key) }
                        .toMap()
                        .toMutableMap()
                } ?: run {
                    // A missing ext_info, or one that is not a JSON object, gives an empty map,
                    // which matches toJson leaving the key out for an empty extInfo.
                    extInfo = LinkedHashMap()
                }
            }
        }
    }
}
