/*
 * Stores named JSON values in insertion order and offers typed lookups that give a fallback or
 * null when a field is absent or cannot be converted. Text is parsed through JsonTokener, and the
 * nested getters also accept a field holding JSON text, which they parse on demand. toMap,
 * together with JsonArray.toList, flattens nested objects and arrays into plain Kotlin maps and
 * lists, while write serializes each entry into a KJSONStringer as a key followed by its value.
 */
package app.json

import com.cybelio.kmm.kjson.seri.KJSONException
import com.cybelio.kmm.kjson.seri.KJSONStringer

class JsonObject {

    /**
     * A linked map keeps insertion order, which keySet and write then expose; the map constructor
     * replaces it with a mutable copy of the given map.
     */
    private var fields: MutableMap<String, Any?> = linkedMapOf()

    constructor() {}

    constructor(m: Map<String, Any?>) {
        fields = m.toMutableMap()
    }

    constructor(json: String) : this(JsonTokener(json))

    /**
     * Adopts the fields map of the parsed object directly; any non-object result throws
     * JsonValue.typeError.
     */
    constructor(readFrom: JsonTokener) {
        val result = readFrom.nextValue()
        if (result is JsonObject) {
            this.fields = result.fields
        } else {
            throw JsonValue.typeError(result, "JSONObject")
        }
    }

    fun has(name: String): Boolean {
        return fields.containsKey(name)
    }

    /**
     * Returns the backing map's own key view, not a copy.
     */
    fun keySet(): Set<String> {
        return fields.keys
    }

    operator fun get(name: String): Any? {
        return fields[name]
    }

    /**
     * A missing field and a value JsonValue.asBoolean cannot convert both give the fallback, false
     * by default.
     */
    @JvmOverloads
    fun optBoolean(name: String, fallback: Boolean = false): Boolean {
        val value = get(name)
        return JsonValue.asBoolean(value) ?: fallback
    }

    @JvmOverloads
    fun optInt(name: String, fallback: Int = 0): Int {
        val value = get(name)
        return JsonValue.asInt(value) ?: fallback
    }

    /**
     * A String field is treated as array text, e.g. a field holding "[1,2]" yields a two-item
     * array. A KJSONException while parsing is only printed, and null is returned, as for any
     * other value type.
     */
    fun getJsonArray(name: String): JsonArray? {
        val value = get(name)
        if (value is JsonArray) {
            return value
        }
        if (value is String) {
            try {
                return JsonArray(value)
            }catch (e:KJSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Follows the same rule as getJsonArray: a String field is parsed as object text, and a
     * KJSONException is printed and turned into null.
     */
    fun getJsonObject(name: String): JsonObject? {
        val value = get(name)
        if (value is JsonObject) {
            return value
        }
        if (value is String) {
            try {
                return JsonObject(value)
            }catch (e:KJSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Null when the field is neither an array nor parseable array text; otherwise nested values
     * are flattened by toList.
     */
    fun getList(name: String): List<Any?>? {
        val array = getJsonArray(name)
        return array?.toList()
    }

    @JvmOverloads
    fun optLong(name: String, fallback: Long = 0): Long {
        val value = get(name)
        return JsonValue.asLong(value) ?: fallback
    }

    fun getMap(name: String): Map<String, Any?>? {
        return getJsonObject(name)?.toMap()
    }

    @JvmOverloads
    fun optString(name: String, fallback: String = ""): String {
        val value = get(name)

        // A missing field, or one asString cannot convert, returns the fallback, which is an empty
        // string by default.
        val s = JsonValue.asString(value) ?: return fallback

        return s
    }

    fun put(name: String, value: Any): JsonObject {
        this.fields[name] = value
        return this
    }

    /**
     * Converts recursively and widens Int to Long, e.g. a field n holding Int 3 comes out as 3L,
     * matching what JsonArray.toList does.
     */
    fun toMap(): Map<String, Any?> {
        return fields.mapValues {
            when (it.value) {
                is JsonObject -> (it.value as JsonObject).toMap()
                is JsonArray -> (it.value as JsonArray).toList()
                is Int -> (it.value as Int).toLong()
                else -> it.value
            }
        }
    }

    override fun toString(): String {
        val stringer = KJSONStringer()
        try {
            write(stringer)
        } catch (ignored: KJSONException) {
            // Unlike JsonArray, a failed write gives an empty string, not the text of an empty
            // object.
            return ""
        }
        return stringer.toString()
    }

    @Throws(KJSONException::class)
    fun write(stringer: KJSONStringer) {
        stringer.openObject()
        fields.forEach { (key, value) ->
            stringer.key(key).value(value)
        }
        stringer.closeObject()
    }
}
