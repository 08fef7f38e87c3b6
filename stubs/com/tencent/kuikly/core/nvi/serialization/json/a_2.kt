// Stand-in for the Kuikly UI engine's JSON object (the maker's SDK, imported under its shrunk name
// a_2): only the members the app's audio data classes call, read from Android's org.json.
package com.tencent.kuikly.core.nvi.serialization.json

import json.JsonArray
import org.json.JSONObject

class a_2(internal val obj: JSONObject) {
    constructor(text: String) : this(JSONObject(text))

    // the members the Kuikly pages, WXModule and Aegis payloads call.
    constructor() : this(JSONObject())

    /** Puts [value] under [key] (a [a_2] or [JsonArray] goes in as its JSON). */
    fun s(key: String, value: Any?): a_2 = put(key, value)

    fun put(key: String, value: Any?): a_2 {
        obj.put(key, unwrap(value))
        return this
    }

    /** The keys, in no fixed order. */
    fun b(): Iterator<String> = obj.keys()

    /** The value under [key], or null. */
    fun c(key: String): Any? = opt(key)

    fun has(key: String): Boolean = obj.has(key)

    fun opt(key: String): Any? = wrap(obj.opt(key))

    fun optInt(key: String, fallback: Int = 0): Int = obj.optInt(key, fallback)

    fun optDouble(key: String, fallback: Double = 0.0): Double = obj.optDouble(key, fallback)

    fun optBoolean(key: String, fallback: Boolean = false): Boolean = obj.optBoolean(key, fallback)

    fun optString(key: String, fallback: String = ""): String = if (obj.isNull(key)) fallback else obj.optString(key, fallback)

    fun optJSONObject(key: String): a_2? = obj.optJSONObject(key)?.let { a_2(it) }

    fun toMap(): Map<String, Any?> = obj.keys().asSequence().associateWith { opt(it) }

    override fun equals(other: Any?): Boolean = other is a_2 && other.obj.toString() == obj.toString()

    override fun hashCode(): Int = obj.toString().hashCode()

    private fun wrap(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> a_2(value)
        else -> value
    }

    private fun unwrap(value: Any?): Any? = when (value) {
        is a_2 -> value.obj
        is JsonArray -> org.json.JSONArray(value.toString())
        is List<*> -> org.json.JSONArray(value.map { unwrap(it) })
        is Map<*, *> -> JSONObject(value.mapValues { unwrap(it.value) })
        null -> JSONObject.NULL
        else -> value
    }

    /** The string under [key], or [fallback] when it is absent or null. */
    fun o(key: String, fallback: String): String = if (obj.isNull(key)) fallback else obj.optString(key, fallback)

    fun i(key: String, fallback: Int): Int = obj.optInt(key, fallback)

    fun n(key: String): String? = if (obj.isNull(key)) null else obj.optString(key)

    fun q(key: String, value: Int): a_2 = put(key, value)

    fun g(key: String, fallback: Double): Double = obj.optDouble(key, fallback)

    /** The array under [key], or null when there is none. */
    fun j(key: String): JsonArray? = obj.optJSONArray(key)?.let { JsonArray(it) }

    override fun toString(): String = obj.toString()
}
