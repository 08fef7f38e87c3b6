package response

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The answer of a KMM service call: code 0 ok, -1 unknown service or method, -2 method not
 * offered over the channel, -3 the call threw. [data] is the result as JSON text (or plain text).
 */
data class ServiceResponse(val code: Int, val msg: String, val data: String?) {

    /** The reply envelope handed back over the JS bridge: {"code":..,"msg":..,"data":..}. */
    fun toEnvelope(): String {
        val text = data
        val dataElement = if (text == null) JsonNull
            else runCatching { Json.parseToJsonElement(text) }.getOrElse { JsonPrimitive(text) }
        return JsonObject(
            mapOf("code" to JsonPrimitive(code), "msg" to JsonPrimitive(msg), "data" to dataElement)
        ).toString()
    }
}
