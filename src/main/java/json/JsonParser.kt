package json

import com.cybelio.kmm.kjson.JsonUtils

/** JSON maps and lists under the name the app's callers use; JsonUtils does the work. */
class JsonParser {
    @Suppress("UNCHECKED_CAST")
    fun parse(json: String): List<Any> = JsonUtils.parseList(json) as List<Any>

    fun parseMap(json: String): Map<String, Any?> = JsonUtils.parseMap(json)

    fun toJson(obj: Any): String = JsonUtils.toJsonString(obj)
}
