/*
 * Wraps a JSON object string, parsed once on first access into a read-only map without retcode and
 * retmsg; getString and toJson both read that cached map.
 */
package com.cybelio.kmm.business.mmkv

import com.cybelio.kmm.kjson.JsonUtils

abstract class BaseBean(content: String?) {

    val map: Map<String, Any?> by lazy {
        if (content.isNullOrEmpty()) {
            mapOf()
        } else {
            val value = JsonUtils.parseMap(content).toMutableMap()
            // Response status fields are not part of the bean data
            value.remove("retcode")
            value.remove("retmsg")
            val newValue = value.toMap()
            newValue
        }
    }

    fun getString(key: String, defValue: String): String {
        // A key present with a null value yields the string "null", not defValue.
        return if (map.containsKey(key)) map[key].toString() else defValue
    }

    fun toJson(): String {
        return JsonUtils.toJsonString(map)
    }
}
