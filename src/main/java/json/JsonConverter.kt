package json

import com.cybelio.kmm.kjson.JsonUtils

/** Turns maps and lists into JSON text and back; JsonUtils does the work. */
class JsonConverter {
    fun toJson(obj: Any): String = JsonUtils.toJsonString(obj)

    fun fromJson(json: String): Map<String, Any?> = JsonUtils.parseMap(json)
}
