/*
 * Reads a string field, giving an empty string when the JSONObject itself is null.
 */
package vellevel.common

import org.json.JSONObject

object JsonUtil {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun optStringOrEmpty(json: JSONObject?, key: String): String {
        return json?.optString(key) ?: ""
    }
}
