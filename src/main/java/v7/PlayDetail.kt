package v7

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * The detail of a player event: its values as JSON elements by key (a nested detail becomes an
 * object), so that receivers read them as JSON (`detail["errMsg"]?.asString`) and Gson writes
 * the whole detail as one object.
 */
class PlayDetail : LinkedHashMap<String, JsonElement>() {
    operator fun set(key: String, value: Any?) {
        put(key, toJson(value))
    }

    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull.INSTANCE
        is JsonElement -> value
        is PlayDetail -> JsonObject().also { obj -> value.forEach { (k, v) -> obj.add(k, v) } }
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
