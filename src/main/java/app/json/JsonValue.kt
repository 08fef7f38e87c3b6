package app.json

import com.cybelio.kmm.kjson.seri.KJSONException

/**
 * Loose conversions of parsed JSON values, as org.json makes them: numbers and their text
 * forms convert into each other; null stays null.
 */
object JsonValue {
    fun typeError(actual: Any?, requiredType: String): KJSONException =
        KJSONException("Value $actual of type ${actual?.javaClass?.name} cannot be converted to $requiredType")

    fun asString(value: Any?): String? = value?.toString()

    fun asBoolean(value: Any?): Boolean? = when (value) {
        is Boolean -> value
        is String -> value.lowercase().toBooleanStrictOrNull()
        else -> null
    }

    fun asInt(value: Any?): Int? = when (value) {
        is Number -> value.toInt()
        is String -> value.toDoubleOrNull()?.toInt()
        else -> null
    }

    fun asLong(value: Any?): Long? = when (value) {
        is Number -> value.toLong()
        is String -> value.toDoubleOrNull()?.toLong()
        else -> null
    }
}
