package util

import org.json.JSONObject

/** Reading JSON answers as maps. */
object MapUtils {
    /** The JSON object's top-level fields as text (a number 0 reads "0"); empty when the text holds no JSON object. */
    @JvmStatic
    fun parseJsonToMap(json: String?): Map<String, String> = runCatching {
        val obj = JSONObject(json ?: "")
        obj.keys().asSequence().associateWith { obj.opt(it).toString() }
    }.getOrDefault(emptyMap())
}
