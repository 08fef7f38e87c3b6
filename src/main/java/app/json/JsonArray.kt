/*
 * Holds an ordered list of JSON values, parsed from text or built from a Kotlin list, and turns it
 * back into JSON text or plain Kotlin collections. Parsing goes through JsonTokener, whose
 * nextValue result must itself be an array or construction throws. Reads return null instead of
 * failing, and write streams every item to a KJSONStringer between array brackets.
 */
package app.json

import com.cybelio.kmm.kjson.seri.KJSONException
import com.cybelio.kmm.kjson.seri.KJSONStringer

class JsonArray {
    private var items = mutableListOf<Any?>()
    constructor() {}

    constructor(json: String) : this(JsonTokener(json))

    constructor(v: List<Any?>) {
        items = v.toMutableList()
    }

    /**
     * Takes over the items list of the array the tokener produced rather than copying it; any
     * other parsed value raises JsonValue.typeError.
     */
    constructor(readFrom: JsonTokener) {
        val result = readFrom.nextValue()
        if (result is JsonArray) {
            items = result.items
        } else {
            throw JsonValue.typeError(result, "JSONArray")
        }
    }

    fun size(): Int {
        return items.size
    }

    /**
     * Negative indexes and those at or past size give null instead of throwing, so a missing slot
     * looks the same as a stored null.
     */
    operator fun get(i: Int): Any? {
        return if (i >= 0 && i < items.size) {
            items[i]
        } else {
            null
        }

    }

    fun getJsonObject(i: Int): JsonObject? {

        val value = get(i)

        if (value is JsonObject) {
            return value
        }

        return null
    }

    /**
     * The fallback is used when the slot is out of range or JsonValue.asString yields null for its
     * value.
     */
    fun optString(i: Int, fallback: String?): String? {

        val value = get(i)

        return JsonValue.asString(value) ?: return fallback
    }

    fun put(value: Any): JsonArray {
        items.add(value)
        return this
    }

    override fun equals(other: Any?): Boolean {
        // Arrays with element-by-element equal items are equal, and hashCode uses the same list so
        // the two stay consistent.
        return other is JsonArray && other.items == items
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    fun toList():List<Any?> {
        // nested values become plain lists and maps, Int values become Long
        return items.map {
            when (it) {
                is JsonObject -> it.toMap()
                is JsonArray -> it.toList()
                is Int -> it.toLong()
                else -> it
            }
        }.toMutableList()
    }

    override fun toString(): String {

        val stringer = KJSONStringer()

        // A failed write gives the text of an empty array rather than passing the exception on.
        try {
            write(stringer)
        } catch (ignored: KJSONException) {
            return "[]"
        }

        return stringer.toString()
    }

    @Throws(KJSONException::class)
    fun write(stringer: KJSONStringer) {
        stringer.openArray()
        items.forEach{ stringer.value(it)}
        stringer.closeArray()
    }
}
