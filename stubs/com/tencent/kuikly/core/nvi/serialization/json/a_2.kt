// Stand-in for the Kuikly UI engine's JSON object (the maker's SDK, imported under its shrunk name
// a_2): only the members the app's audio data classes call, read from Android's org.json.
package com.tencent.kuikly.core.nvi.serialization.json

import json.JsonArray
import org.json.JSONObject

class a_2(internal val obj: JSONObject) {
    constructor(text: String) : this(JSONObject(text))

    /** The string under [key], or [fallback] when it is absent or null. */
    fun o(key: String, fallback: String): String = if (obj.isNull(key)) fallback else obj.optString(key, fallback)

    fun i(key: String, fallback: Int): Int = obj.optInt(key, fallback)

    fun g(key: String, fallback: Double): Double = obj.optDouble(key, fallback)

    /** The array under [key], or null when there is none. */
    fun j(key: String): JsonArray? = obj.optJSONArray(key)?.let { JsonArray(it) }

    override fun toString(): String = obj.toString()
}
